package corona.graffito.util;

import corona.graffito.source.KeyDigest;

/**
 * Options uses an Option as a map key by identity, since equals is not overridden. Two options
 * with the same name stay distinct keys.
 */
public class Option<T> 
{
	public interface KeyProvider<T>
	{
		public void updateKeyDigest(KeyDigest digest, T data);
	}
	
	/** Get a key-provider that has no signature change, which means it returns no key. */
	@SuppressWarnings("unchecked")
	public static <ANY> KeyProvider<ANY> emptyProvider()
	{
		// The shared provider ignores its data argument, so the unchecked cast cannot fail at use.
		return (KeyProvider<ANY>) MEMORY_KEY_PROVIDER;
	}
	
	public static <T> Option<T> disk(String name, KeyProvider<T> keyProvider)
	{
		return new Option<T>(name, null, keyProvider);
	}
	
	public static <T> Option<T> disk(String name, T defValue, KeyProvider<T> keyProvider)
	{
		return new Option<T>(name, defValue, keyProvider);
	}
	
	/** Create an extra option.
	 * 
	 * <br>
	 * An extra option is: 1. without key-provider, <br>
	 * 2. null def-value. <br>
	 * That means you can store any data to the task that needs not be
	 * used to find or process results.
	 */
	public static <T> Option<T> extra(String name)
	{
		// A null provider leaves the option out of Options.equals and Options.updateDigest.
		return new Option<T>(name, null, null);
	}
	
	/** Create an extra option with given default value.
	 * 
	 * <br>
	 * An extra option has no key-provider. <br>
	 * That means you can store any data to the task that needs not be
	 * used to find or process results.
	 */
	public static <T> Option<T> extra(String name, T defValue)
	{
		return new Option<T>(name, defValue, null);
	}
	
	/** Get an option has no digest change at all, as the data cannot be stored onto the disk. */
	public static <T> Option<T> memory(String name)
	{
		// A non-null provider keeps the option in Options.equals, but it adds nothing to the
		// digest.
		return new Option<T>(name, null, emptyProvider());
	}
	
	/** Get an option has no digest change at all, as the data cannot be stored onto the disk. */
	public static <T> Option<T> memory(String name, T defValue)
	{
		return new Option<T>(name, defValue, emptyProvider());
	}
	
	public Option(String name, T defValue, KeyProvider<T> keyProvider)
	{
		this.name = name;
		this.defValue = defValue;
		this.keyProvider = keyProvider;
	}
	
	public T getDefValue() { return this.defValue; }
	public KeyProvider<T> getKeyProvider() { return this.keyProvider; }
	
	@Override
	public String toString()
	{
		// The name is what Options.toString prints as the key.
		return this.name;
	}
	
	// Internal no digest-change key provider.
	//
	public static final KeyProvider<Object> MEMORY_KEY_PROVIDER = new KeyProvider<Object>()
	{
		@Override
		public void updateKeyDigest(KeyDigest digest, Object data)
		{
			// NOTHING.
		}
	};
	
	private final String name;
	private final T defValue;
	private final KeyProvider<T> keyProvider;
}
