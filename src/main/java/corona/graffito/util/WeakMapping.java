/*
 * Maps weakly held keys to values and hands each dropped value to an optional releaser. Entries
 * are WeakEntry references stored as both key and value of an ArrayMap. Lookups by a plain key go
 * through a per-thread Finder, whose hash and equals match an entry's cached hash and its
 * referent. Every public method first drains the reference queue, so entries whose keys were
 * collected are removed and their values released before the map is read or changed; put and
 * remove also release any value they displace.
 */
package corona.graffito.util;

import androidx.collection.ArrayMap;

import corona.graffito.memory.Releaser;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakMapping<K, V> 
{	
	public WeakMapping(Releaser<? super V> releaser)
	{
		this.releaser = releaser;
		this.refQueue = new ReferenceQueue<K>();
		// One Finder per thread lets get and remove look up a key without allocating a wrapper on
		// each call.
		this.finder = new ThreadLocal<Finder<K>>();
	}
	
	@SuppressWarnings("unchecked")
	public synchronized void clear(K key)
	{
		this.cleanFully();
		
		// Each stored value goes through onRemoval, so the releaser sees it before the map is
		// emptied.
		for (WeakEntry<K> we : this.backMap.values())
			this.onRemoval((V) we.value);
		
		this.backMap.clear();
	}
	
	@SuppressWarnings("unchecked")
	public synchronized V get(K key)
	{
		this.cleanFully();
		
		Finder<K> finder = this.finder.get();
		if (finder == null)
		{
			finder = new Finder<K>();
			this.finder.set(finder);
		}
		
		// ArrayMap calls finder.equals on stored entries, so the finder stands in for a WeakEntry;
		// its key is cleared afterwards so the thread-local does not keep the key reachable.
		finder.key = key;
		WeakMapping.WeakEntry<K> wk = this.backMap.get(finder);
		finder.key = null;
		
		return wk == null ? null : (V) wk.value;
	}
	
	public void onRemoval(V value)
	{
		Releaser<? super V> rl = this.releaser;
		if (rl != null)
			rl.release(value);
	}
	
	@SuppressWarnings("unchecked")
	public synchronized void put(K key, V val)
	{
		this.cleanFully();
		
		WeakEntry<K> we = new WeakEntry<K>(key, val, this.refQueue);
		// The entry is its own map key, so an existing entry with an equal key is replaced and its
		// value released.
		WeakEntry<K> old = this.backMap.put(we, we);
		
		if (old != null)
			this.onRemoval((V) old.value);
	}
	
	@SuppressWarnings("unchecked")
	public synchronized void remove(K key)
	{
		this.cleanFully();
		
		Finder<K> finder = this.finder.get();
		if (finder == null)
		{
			finder = new Finder<K>();
			this.finder.set(finder);
		}
		
		finder.key = key;
		WeakEntry<K> old = this.backMap.remove(finder);
		finder.key = null;
		
		if (old != null)
			this.onRemoval((V) old.value);
	}
	
	@SuppressWarnings("unchecked")
	private void cleanFully()
	{
		synchronized (this)
        {
			Reference<? extends K> op;
	        WeakEntry<K> weak;

            while (null != (op = this.refQueue.poll()))
            {
            	if (op instanceof WeakEntry)
            	{
            		weak = (WeakEntry<K>) op;
            		
            		// A queued entry's referent is already cleared, so only the identity check in
            		// equals and the cached hash let the map find it.
            		this.backMap.remove(weak);
            		this.onRemoval((V) weak.value);
            	}
            }
        }
	}
	
	@SuppressWarnings({"unused", "unchecked"})
	private void cleanOnce()
	{
        WeakEntry<K> wp = (WeakEntry<K>) this.refQueue.poll();
        if (wp != null)
        {
        	synchronized (this)
        	{
				this.backMap.remove(wp);
				this.onRemoval((V) wp.value);
			}
        }
	}
	
    public static class WeakEntry<K> extends WeakReference<K>
    {
    	/** Construct an weak entry with generate key.
    	 * 
    	 * @param value value to store.
    	 */
    	public WeakEntry(K key, Object value, ReferenceQueue<? super K> refQ)
    	{
    		super(key, refQ);

    		// The hash is cached because the referent can be cleared later, yet the entry must
    		// keep the same hash to stay findable for removal.
    		this.hash = key.hashCode();
    		this.value = value;
    	}

    	@Override
        public boolean equals(Object o)
    	{
    		if (this == o)
    		{
    			return true;
    		}
    		else
    		{
    			if (o == null || 
    				(this.getClass() != o.getClass()))
    			{
    				return false;
    			}
    			else
    			{
    				WeakEntry<?> oth = (WeakEntry<?>) o;
    			
    				if (this.hash != oth.hash)
    					return false;
    				Object k = this.get();
    				// Once its key has been collected, an entry equals only itself.
    				return k != null && k.equals(oth.get());
    			}
    		}
    	}

    	@Override
    	public int hashCode()
    	{
    		return this.hash;
    	}
    	
    	private int hash;
    	private Object value;
    }
    
    // Use this finder every time to reduce gc count.
    //
    public static class Finder<K>
    {
    	public K key;
    	
    	@Override
    	public boolean equals(Object o)
    	{
			if (o instanceof WeakEntry)
				return this.key.equals(((WeakEntry<?>) o).get());

			return false;
    	}
    	
    	@Override
    	public int hashCode()
    	{
			return (this.key != null) ? this.key.hashCode() : 0;
    	}
    	
    	private Finder() {}
    }
	
	private final ThreadLocal<Finder<K>> finder;
	
	private final Releaser<? super V> releaser;
	
	private final ArrayMap<WeakEntry<K>, WeakEntry<K>> backMap = new ArrayMap<WeakEntry<K>, WeakEntry<K>>();
	private final ReferenceQueue<K> refQueue;
}
