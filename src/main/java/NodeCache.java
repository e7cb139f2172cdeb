import java.util.LinkedHashMap;

public class NodeCache {
	// In access order, so the first node is the least recently used.
	public LinkedHashMap<Long, Node> nodes = new LinkedHashMap<>(16, 0.75f, true);
	public int capacity;

	public NodeCache(int unused, int capacity) {
		this.capacity = capacity;
	}

	public Node get(long key) {
		return nodes.get(key);
	}

	public void put(boolean unused, Node node, long key) {
		if (nodes.size() >= capacity)
			nodes.values().iterator().next().unlink();
		node.cache = this;
		node.key = key;
		nodes.put(key, node);
	}
}
