// Stand-in for androidx lifecycle's process lifecycle owner: the counts of started and resumed activities, and whether ON_PAUSE and ON_STOP were sent.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry();
}
