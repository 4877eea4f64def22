package policy;

import java.util.List;

/** Decides per node: its mode, its outcome, its items and label. */
public interface Delegate {
    Mode modeFor(model.Node node);

    signals.Outcome outcomeFor(model.Node node);

    signals.Outcome outcomeForKey(String key);

    void setOutcome(String key, signals.Outcome outcome);

    void attach(model.Node node);

    /**
     * A raw List, so this interface fixes no item type.
     */
    List itemsFor(model.Node node);

    String getLabel();
}
