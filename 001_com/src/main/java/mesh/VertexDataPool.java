/*
 * Hands out PooledVertexData by index, creating each entry on its first request and keeping it for
 * reuse.
 */
package mesh;

public class VertexDataPool
{
    public int count = 0;
    public PooledVertexData[] items = new PooledVertexData[10];

    public PooledVertexData getOrCreate(int index)
    {
        if(index >= items.length)
        {
            // An index of 12 with length 10 grows the array to 13.
            items = java.util.Arrays.copyOf(items, index + 1);
        }
        if(items[index] == null)
        {
            items[index] = new PooledVertexData();
        }
        return items[index];
    }
}
