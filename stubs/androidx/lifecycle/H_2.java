// Stand-in for androidx lifecycle's process lifecycle owner: a counts started activities, b resumed ones; c and d record that ON_PAUSE and ON_STOP were sent.
package androidx.lifecycle;

public class H_2 {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public final LifecycleRegistry f = new LifecycleRegistry();
}
