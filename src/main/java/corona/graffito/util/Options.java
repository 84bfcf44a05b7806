package corona.graffito.util;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import corona.graffito.source.Key;
import corona.graffito.source.KeyDigest;

import java.util.Collections;
import java.util.Set;

/**
 * Maps Option to value. A locked instance rejects every mutation with IllegalAccessError.
 */
public class Options implements Key, Cloneable
{	
	/** Create an empty, unlocked options.
	 */
	public Options()
	{
		this(null, false);
	}
	
	/**
	 * The locked copy shares this map, so later changes to an unlocked original show through it. A
	 * race may build two copies; both wrap the same map. A locked instance returns itself.
	 */
	public Options asLocked()
	{
		if (this.lockedCopy != null)
			return this.lockedCopy;
		
		this.lockedCopy = 
				new Options(this.map, true);
		
		return this.lockedCopy;
	}
	
	public Options clear()
	{
		this.throwIfLocked();
		this.map.clear();
		return this;
	}
	
	public boolean contains(Option<?> opt)
	{
		return this.map.containsKey(opt);
	}
	
	/** Copy value for option {@code opt} from {@code from} to
	 * self options.
	 */
	public Options copy(Options from, Option<?> opt)
	{
		this.throwIfLocked();
		
		Option<?> key = Preconditions.checkNotNull(opt);
		
		// If from lacks the option, this keeps its current value; nothing is removed.
		int index = from.map.indexOfKey(key);
		if (index >= 0)
			this.map.put(opt, from.map.valueAt(index));
		
		return this;
	}
	
	/**
	 * *Note*
	 * Only options which have a {@link Option.KeyProvider} are
	 * checked in {@code equals}, all non-provided
	 * options will be treat as same.
	 * e.g: two options owns {@code opt1, opt2, opt3}.
	 * {@code opt3} will not be checked in {@code equals}, if
	 * {@code opt3} is has no provider.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		
		// Only options with a key provider take part in the comparison.
		if (o == null || (this.getClass() != o.getClass()))
			return false;
		
		Options oth = (Options) o;
		SimpleArrayMap<Option<?>, Object> map0 = this.map;
		SimpleArrayMap<Option<?>, Object> map1 = oth.map;
		
		// Get key-set.
		//
		Set<Option<?>> keys = KEY_SETS.get();
		if (keys == null)
		{
			keys = Collections.newSetFromMap(
					new ArrayMap<Option<?>, Boolean>());
			
			KEY_SETS.set(keys);
		}
		else
		{
			keys.clear();
		}
		
		final int len0 = map0.size();
		Option<?> wk;
		// Union of keyed options from both sides, so an option set on only one side is still
		// compared.
		for (int i = 0; i < len0; ++i)
		{
			wk = map0.keyAt(i);
			if (wk.getKeyProvider() != null)
				keys.add(wk);
		}
		
		final int len1 = map1.size();
		for (int i = 0; i < len1; ++i)
		{
			wk = map1.keyAt(i);
			if (wk.getKeyProvider() != null)
				keys.add(wk);
		}
		
		// Compare value per key.
		//
		int i0, i1;
		Object v0;
		Object v1;
		for (Option<?> k : keys)
		{
			i0 = map0.indexOfKey(k);
			i1 = map1.indexOfKey(k);
			
			// An unset option counts as its default, so unset and explicitly set to the default
			// compare equal.
			if (i0 < 0)
			{
				v0 = k.getDefValue();
			}
			else
			{
				v0 = map0.valueAt(i0);
			}
			
			if (i1 < 0)
			{
				v1 = k.getDefValue();
			}
			else
			{
				v1 = map1.valueAt(i1);
			}
			
			if (v0 != v1 && !Objects.equals(v0, v1))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Return option's value, or default value if the required option
	 * is not set.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(Option<T> key)
	{
		// A stored null is returned as null; the option's default applies only when the key is
		// absent.
		int index = this.map.indexOfKey(key);
		if (index < 0)
		{
			return key.getDefValue();
		}
		else
		{
			return (T) this.map.valueAt(index);
		}
	}
	
	/** Return option's value, or {@code defValue} if the option value
	 * is not set.
	 * 
	 * @see #get(Option)
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(Option<T> key, T defValue)
	{
		int index = this.map.indexOfKey(
				Preconditions.checkNotNull(key));
		
		if (index < 0)
		{
			return defValue;
		}
		else
		{
			return (T) this.map.valueAt(index);
		}
	}
	
	@Override
	public int hashCode()
	{
		// Consistent with equals: only keyed options set to a non-default value contribute.
		int h = 0;
		final int len = this.map.size();
		Option<?> wk;
		Object v;
		Object def;
		for (int i = 0; i < len; ++i)
		{
			wk = this.map.keyAt(i);
			if (wk.getKeyProvider() == null)
				continue;
			
			v = this.map.valueAt(i);
			def = wk.getDefValue();
			if (v != def && !Objects.equals(v, def))
				h += wk.hashCode() ^ (v == null ? 0 : v.hashCode());
		}
		
		return h;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void updateDigest(KeyDigest digest)
	{
		// Options without a provider add nothing; memory options reach a provider that adds
		// nothing.
		final int len = this.map.size();
		Option.KeyProvider<Object> kp;
		Option<Object> wk;
		for (int i = 0; i < len; ++i)
		{
			wk = (Option<Object>) this.map.keyAt(i);
			kp = wk.getKeyProvider();
			
			if (kp != null)
				kp.updateKeyDigest(digest, this.map.valueAt(i));
		}
	}
	
	public boolean isLocked()
	{
		return this.locked;
	}
	
	/** Remove an option.
	 * 
	 * @return this reference for convenience.
	 */
	public Options remove(Option<?> opt)
	{
		this.throwIfLocked();
		
		opt = Preconditions.checkNotNull(opt);
		this.map.remove(opt);
		
		return this;
	}
	
	/** Set an option.
	 * 
	 * @param opt option to set.
	 * @param value value to set.
	 * 
	 * @return this reference for convenience.
	 */
	public <T> Options set(Option<T> opt, T value)
	{
		this.throwIfLocked();
		
		opt = Preconditions.checkNotNull(opt);
		this.map.put(opt, value);
		
		return this;
	}
	
	/** Set all options into this options.
	 * 
	 * @param opts
	 * a valid options reference, or {@code null} if you don't want to do anything.
	 * 
	 * @return this reference for convenience.
	 */
	public Options setAll(Options opts)
	{
		this.throwIfLocked();
		
		// Values from opts replace values already set for the same options.
		if (opts != null)
			this.map.putAll(opts.map);
		
		return this;
	}
	
	@Override
	public String toString()
	{
		return this.toStringBuilder(null).toString();
	}

	@SuppressWarnings("ConstantConditions")
	public StringBuilder toStringBuilder(StringBuilder builder) {
		StringBuilder sb = builder;
		if (sb == null) {
			sb = new StringBuilder();
		}

		int len = this.map.size();
		for (int i = 0; i < len; ++i) {
			sb.append(this.map.keyAt(i)).append('=').append(this.map.valueAt(i));

			// Entries are separated by newlines with none at the end; an empty map appends
			// nothing.
			if (i != len - 1)
				sb.append('\n');
		}

		return sb;
	}
	
	private Options(SimpleArrayMap<Option<?>, Object> src, boolean locked)
	{
		// Create a new map if none is given.
		//
		this.map = (src == null) ? new SimpleArrayMap<Option<?>, Object>() : src;
		this.locked = locked;
		// A locked instance is its own locked copy, so asLocked returns it directly.
		this.lockedCopy = 
				locked ? this : null;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Options clone()
	{
		// Unlocked, with a new map; values are shared, not copied.
		return new Options(new SimpleArrayMap<Option<?>, Object>(this.map), false);
	}
	
	private void throwIfLocked()
	{
		if (this.locked)
			throw new IllegalAccessError("Options is locked.");
	}
	
	private final SimpleArrayMap<Option<?>, Object> map;
	private final boolean locked;
	
	private volatile Options lockedCopy;
	
	static final ThreadLocal<Set<Option<?>>> KEY_SETS = new ThreadLocal<>();
}
