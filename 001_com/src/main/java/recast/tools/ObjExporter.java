/*
 * Writes each non-null tile of a navigation mesh to a fixed file path in Wavefront OBJ format. All
 * vertex lines come first, then one face line per polygon. The writer is closed in a finally block
 * even if writing fails.
 */
package recast.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.recast4j.detour.MeshTile;
import org.recast4j.detour.NavMesh;
import org.recast4j.detour.Poly;

public class ObjExporter {
	public void exportObj(NavMesh mesh) throws IOException {
		File file = new File("/home/sample/workspaces/recast/recastnavigation/RecastDemo/Bin/astar.obj");
		FileWriter writer = new FileWriter(file);
		try {
			for (int i = 0; i < mesh.getTileCount(); i++) {
				MeshTile tile = mesh.getTile(i);
				if (tile == null) continue;
				for (int j = 0; j < tile.data.header.vertCount; j++) {
					float[] verts = tile.data.verts;
					int offset = j * 3;
					writer.write("v " + verts[offset] + " " + tile.data.verts[offset + 1] + " "
							+ tile.data.verts[offset + 2] + "\n");
				}
			}
			// OBJ face indices are 1-based and continue across tiles
			int vertexBase = 1;
			for (int i = 0; i < mesh.getTileCount(); i++) {
				MeshTile tile = mesh.getTile(i);
				if (tile == null) continue;
				for (int j = 0; j < tile.data.header.polyCount; j++) {
					writer.write("f ");
					Poly poly = tile.data.polys[j];
					for (int l = 0; l < poly.vertCount; l++) {
						writer.write((poly.verts[l] + vertexBase) + " ");
					}
					writer.write("\n");
				}
				// Advances past this tile's vertices so the next tile's local indices land after
				// them. For example, tiles with 10 and 8 vertices start at 1 and 11.
				vertexBase += tile.data.header.vertCount;
			}
		} finally {
			writer.close();
		}
	}
}
