// Stand-in for the fusion ad SDK's obfuscated ad resource item (zc.ResourceItem).
package zc;

public class ResourceItem {
}
