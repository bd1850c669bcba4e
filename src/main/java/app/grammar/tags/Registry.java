package app.grammar.tags;

/**
 * Keeps the app's singletons (pools, stores, caches) as each is first created.
 */
public final class Registry
{
	private static Registry instance;

	private final ObjectList items = new ObjectList();

	/** Creates the single registry, or clears the one there is. */
	public static void init()
	{
		if (instance == null)
			instance = new Registry();
		else
			instance.items.clear();
	}

	public static Registry getInstance()
	{
		if (instance == null)
			instance = new Registry();
		return instance;
	}

	public final void register(Object item)
	{
		if (item != null)
			items.add(item);
	}
}
