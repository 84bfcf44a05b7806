// Stand-in for the fusion ad SDK's obfuscated base type of its splash data requests.
package d.j.a.b.b.d;

public interface a_2 {
}
