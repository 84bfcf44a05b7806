/*
 * Holds a url, md5, name and priority, and orders items by ascending priority.
 */
package quickjs;

public class QuickJsSoItem implements Comparable<QuickJsSoItem>{
    public String url;
    public String md5;
    public String name;
    public int priority;

    public QuickJsSoItem(String url, String md5, String name,
			int priority) {
		super();
		this.url = url;
		this.md5 = md5;
		this.name = name;
		this.priority = priority;
	}

	@Override
    public int compareTo(QuickJsSoItem o) {
        // Any item sorts after null.
        if(o == null){
            return 1;
        }
        // Integer.compare avoids the overflow that subtracting priorities would give, as with
        // Integer.MIN_VALUE minus 1.
        return Integer.compare(priority, o.priority);
    }

    @Override
    public String toString() {
        return "QuickJSSoItem{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", name='" + name + '\'' +
                ", priority=" + priority +
                '}';
    }
}
