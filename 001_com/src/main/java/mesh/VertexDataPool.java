package mesh;

public class VertexDataPool
{
    public int count = 0;
    public VertexData2[] items = new VertexData2[10];

    public VertexData2 getOrCreate(int index)
    {
        if(index >= items.length)
        {
            items = java.util.Arrays.copyOf(items, index + 1);
        }
        // Slots are created lazily, so repeated calls for one index return the same instance.
        if(items[index] == null)
        {
            items[index] = new VertexData2();
        }
        return items[index];
    }
}
