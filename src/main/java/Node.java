public class Node {
	public NodeCache cache;
	public long key;

	// Takes the node out of its cache, so that get no longer finds it.
	public void unlink() {
		if (cache != null)
			cache.nodes.remove(key, this);
		cache = null;
	}
}
