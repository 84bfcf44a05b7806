// Stand-in for the heap graph of the shark heap-analysis library (LeakCanary's; its obfuscated name here has no served artifact).
package shark;

public interface f_2 {
}
