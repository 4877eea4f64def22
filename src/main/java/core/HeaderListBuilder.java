package core;

import java.util.ArrayList;

/** Header names and values, alternating: name, value, name, value. */
public class HeaderListBuilder {
    /**
     * Index 0 is the first name, index 1 its value, index 2 the next name.
     */
    public ArrayList<String> namesAndValues = new ArrayList<>();
}
