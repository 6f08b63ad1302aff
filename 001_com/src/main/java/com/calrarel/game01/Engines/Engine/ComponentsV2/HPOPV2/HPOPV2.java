/*
 * Stores a large set of placed objects, each with a position, rotation and scale, in a data file
 * split into regions and chunks, and draws them through per-material batches built from the
 * ModelRenderer components under the owning game object. loadDataFile reads the file and its
 * .chunk files on a background thread and hands the result to the engine thread; while dataFile is
 * null, ensureDataFile makes each caller throw. Edits map a position to a region with
 * ceil(coordinate / chunkWidth), and objects are addressed by a global index that runs through
 * regionList, then each region's chunks, then each chunk's objects. onEnable drives the rest on
 * each call: it starts the load, rebakes batches when renderers are stale, rebuilds regions when
 * chunk settings change, updates regions and registers with the render pipeline. loadingLock is
 * both the load-in-progress flag and the monitor around dataFile.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2;

import android.content.Context;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import engine.EngineDispatcher;
import files.FileLoader;
import inspector.InspectorField;
import keys.ChunkFileKey;
import math.MathUtils;
import paths.AppPaths;
import pipeline.RenderPipeline;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import scene.render.BakeQueue;
import scene.render.ChunkObject;
import scene.render.RenderBatch;
import scene.render.SearchNode;
import engine.EngineHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

public class HPOPV2 extends Component {
	public static final Class CLASS_REF = HPOPV2.class;
	public static final String TYPE_NAME = "HPOPV2";

	static {
		// Registers this component type under TYPE_NAME when the class is initialised, so the
		// registry can find it by name.
		ComponentRegistry.register(new ComponentDescriptor() {
			@Override
			public Class getComponentClass() {
				return CLASS_REF;
			}

			@Override
			public String getComponentName() {
				return TYPE_NAME;
			}
		});
	}

	/**
	 * One queue shared by every instance; each onEnable call drains it before doing its own work.
	 */
	public static final BakeQueue BAKE_QUEUE = new BakeQueue();
	@InspectorField
	private String dataFilePath;
	@InspectorField
	private int chunkWidth = 100;
	@InspectorField
	private int maxElementsPerChunk = 128;
	@InspectorField
	private int maxVerticesPerChunk = 1000000;
	@InspectorField
	private TabType tab = TabType.Data;
	@InspectorField
	public boolean enableMaxRenderDistance = true;
	@InspectorField
	public float maxRenderDistance = 250;
	@InspectorField
	public boolean castShadow = false;
	@InspectorField
	public boolean dualFaceRenderer = false;
	@InspectorField
	private Map<ChunkFileKey, ChunkFileKey> chunkDataFiles = new HashMap<>();
	@InspectorField
	private boolean usingMap = false;
	public DataFile dataFile;
	public JAVARuntime.Component runtimeComponent;
	public boolean renderDistanceExempt;
	public float totalHeight;
	/**
	 * Set at the start of a load rather than at its end, so a second call with the same path
	 * returns at once even while the first load is still running.
	 */
	public String loadedPath;

	public STerrain terrain;
	/**
	 * Serialises addHpoAt and removeHpo, the two methods that change hpoCount.
	 */
	public final Object chunkLock = new Object();
	public Vertex vertex;
	public int vertexCount;


	// human-readable label for the component list
	@Override
	public String getDisplayName() {
		return "HPOP";
	}

	/**
	 * @return whether this HPO should be measured against the camera's maxRenderDistance.
	 */
	public boolean isMaxRenderDistanceActive() {
		// renderDistanceExempt overrides the inspector flag: an exempt instance returns false even
		// when enableMaxRenderDistance is true.
		return enableMaxRenderDistance && !renderDistanceExempt;
	}

	public enum TabType {
		Brush, Model, Data
	}

	public enum BrushAction {
		None, Add, Remove
	}

	/**
	 * Callback for async load operations.
	 * Implement to receive progress updates and load completion.
	 */
	public interface LoadListener {
		/**
		 * Called with progress as {loadedChunks, totalChunks}.
		 */
		void onProgress(int loaded, int total);

		/**
		 * Called when the load is fully complete.
		 */
		void onLoaded();
	}

	/**
	 * Registered ModelRenderers grouped by material — one RenderBatch per material.
	 */
	public final List<RenderBatch> batches = new ArrayList<>();
	/**
	 * Filled together with batches by collectRenderers, so each material key maps to the one batch
	 * that was appended to the list for it.
	 */
	public final Map<Material, RenderBatch> batchByMaterial = new HashMap<>();
	/**
	 * Read by onEnable only once batchesBuilt is true; it is cleared just before rebuildRegions
	 * runs.
	 */
	public volatile boolean needsRebuild = false;
	/**
	 * Forces a rebake on a later onEnable call once warmup is over.
	 */
	public volatile boolean needsRebake = false;
	/**
	 * Set to true as soon as a rebake is started, not when it finishes; the region part of
	 * onEnable waits on this flag.
	 */
	public volatile boolean batchesBuilt = false;
	/**
	 * Set by adds, moves, rotations, scales, and by removals that find their region.
	 */
	public final AtomicBoolean dataChanged = new AtomicBoolean();
	/**
	 * True from startRebake until its background thread finishes; while set, onEnable skips stale
	 * checks, new rebakes and region rebuilds.
	 */
	public final AtomicBoolean rebuilding = new AtomicBoolean();
	// When true, onEnable recounts hpoCount by iterating the chunks once.
	// Set when a chunk could not be read consistently.
	public final AtomicBoolean recountNeeded = new AtomicBoolean();
	/**
	 * compareAndSet on this flag lets only one load run at a time.
	 */
	public final AtomicBoolean loadingLock = new AtomicBoolean();

	// This is for using the brush when editing the hpop.
	// Its basicaly a visiual representation of what is to be added to the hpo
	@InspectorField
	public float brushSize = 50;
	@InspectorField
	public float brushIntensity = 1;
	@InspectorField
	public int selectedBrushID = 1;
	@InspectorField
	public int brushObjCount = 10;
	@InspectorField
	public boolean randomizeRotationX = false;
	@InspectorField
	public boolean randomizeRotationY = true;
	@InspectorField
	public boolean randomizeRotationZ = false;

	@InspectorField
	public Vector3 minScale = new Vector3(.8f);
	@InspectorField
	public Vector3 maxScale = new Vector3(1.2f);
	public BrushAction brushAction = BrushAction.None;
	/**
	 * Tracks membership in RenderPipeline.Registry, so add and remove each happen once per enable
	 * and disable cycle.
	 */
	public boolean registered;
	public final Vector3 scratchPosition = new Vector3();

	public boolean autoRebuild = true;
	/**
	 * Counts onEnable calls made with a loaded file: the first two only raise it from 0 to 1 to 2,
	 * and the third is the first to consider a rebake.
	 */
	public int warmupFrames = 0;

	/**
	 * ThreadLocal gives each thread its own Vector3, so background and engine threads never share
	 * these scratch vectors.
	 */
	public static ThreadLocal<Vector3> threadScratchA = new ThreadLocal<Vector3>() {
		@Override
		public Vector3 initialValue() {
			return new Vector3();
		}
	}, threadScratchB = new ThreadLocal<Vector3>() {
		@Override
		public Vector3 initialValue() {
			return new Vector3();
		}
	};

	public HPOPV2(String dataFilePath) {
		super(TYPE_NAME);
		this.dataFilePath = dataFilePath;
	}

	public HPOPV2() {
		super(TYPE_NAME);
	}

	// ═════════════════════════════════════════════════════════════════════════
	// CHUNK SETTINGS AND DATA FILE LOADING
	// ═════════════════════════════════════════════════════════════════════════

	public int getChunkWidth() {
		return this.chunkWidth;
	}

	public void setChunkWidth(int chunkWidth) {
		this.chunkWidth = chunkWidth;
	}

	public int getMaxElementsPerChunk() {
		return maxElementsPerChunk;
	}

	public void setMaxElementsPerChunk(int maxElementsPerChunk) {
		this.maxElementsPerChunk = maxElementsPerChunk;
	}

	public int getMaxVerticesPerChunk() {
		return maxVerticesPerChunk;
	}

	public void setMaxVerticesPerChunk(int maxVerticesPerChunk) {
		this.maxVerticesPerChunk = maxVerticesPerChunk;
	}

	/**
	 * Asynchronously loads this HPOP's DataFile on a background thread.
	 * Safe to call multiple times — while a load is running, further calls are no-ops,
	 * and a path that is already loaded is not loaded again.
	 *
	 * @param  listener optional callback for progress and completion (must be thread-safe)
	 */
	public void loadDataFile(final LoadListener listener) {
		// A caller that loses the race returns without any callback, not even onLoaded.
		if (!loadingLock.compareAndSet(false, true))
			return;
		// Same path already loaded: the listener is told at once, on the calling thread.
		if (loadedPath != null && loadedPath.equals(dataFilePath)) {
			loadingLock.set(false);
			if (listener != null)
				listener.onLoaded();
			return;
		}


		// Recorded before the thread starts; a failed or partial load still counts as loaded for
		// this path.
		loadedPath = dataFilePath;
		if (dataFilePath == null || dataFilePath.isEmpty()) {
			// Cleared under the monitor so ensureDataFile never reads a half-updated field.
			synchronized (loadingLock) { dataFile = null; }
			loadingLock.set(false);
			if (listener != null)
				listener.onLoaded();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataFile loaded = DataFile.load(HPOPV2.this.dataFilePath);
				// A null load becomes an empty DataFile, so a non-empty path always leaves
				// dataFile set once the engine-thread step runs.
				if (loaded == null)
					loaded = new DataFile();
				if (loaded.regionList != null) {
					/** initialize chunkfile paths with chunk data files */

					if (chunkDataFiles.isEmpty() && !usingMap) {
						//If chunkDataFiles is empty then it was likely it wasnt serialised
						//In that case we can defer to the folder for any data
						//Only the paths of the .chunk files are collected here, not their data.
						File parentFile = EngineHost.getFolder(HPOPV2.this.dataFilePath);
						if (parentFile.exists()) {
							File[] files = parentFile.listFiles();

							if (files != null)
								for (int i = 0; i < files.length; i++) {
									File file = files[i];
									if (file.getName().endsWith(".chunk")) {
										// The chunk id key is the part of the base name after the
										// first colon; nameParts[1] needs at least one colon in
										// the file name.
										String[] nameParts = EngineHost.stripExtension(file.getName()).split(":");
										// Stores the path relative to the app root; the read below
										// puts AppPaths.getRoot() + "/" back in front of it.
										String relativePath = file.getAbsolutePath().replace(AppPaths.getRoot() + "/", "");
										chunkDataFiles.put(new ChunkFileKey(nameParts[1]), new ChunkFileKey(relativePath));
									}
								}
						}
					}
					// Chunks are counted in a first pass so every progress call can report a fixed
					// total; the same pass gives each region this instance as its owner.
					int total = 0;
					int loadedChunks = 0;
					// Count chunks across all regions
					for (int r = 0; r < loaded.regionList.size(); r++) {
						Region region = loaded.regionList.get(r);
						region.setOwner(HPOPV2.this);
						for (int c = 0; c < region.getChunkCount(); c++) {
							Chunk chunk = region.getChunk(c);
							total++;
						}
					}

					// Iterate all region.regionList
					for (int r = 0; r < loaded.regionList.size(); r++) {
						Region region = loaded.regionList.get(r);
						for (int c = 0; c < region.getChunkCount(); c++) {
							Chunk chunk = region.getChunk(c);
							try {
								// Chunks with no file entry keep only what the data file itself
								// held.
								ChunkFileKey chunkFile = HPOPV2.this.chunkDataFiles.get((new ChunkFileKey(chunk.getId())));
								if (chunkFile != null)
									ChunkSerializer.readChunk(FileLoader.open(AppPaths.getRoot() + "/" + chunkFile), chunk, new ChunkSerializer.ProgressListener() {
										@Override
										public void setProgress(float p) {

										}
									});
							} finally {
								// Counted in finally, so the progress call for this chunk happens
								// even when reading it throws.
								loadedChunks++;
								if (listener != null) {
									listener.onProgress(loadedChunks, total);
								}
							}
						}

					}

				}
				final DataFile finalLoaded = loaded;
				// dataFile is published and the flag released on the engine thread, so engine code
				// sees the new file between its own steps; onLoaded also runs there.
				EngineDispatcher.runOnEngine(new JAVARuntime.Runnable() {
					@Override
					public void run() {
						synchronized (loadingLock) {
							dataFile = finalLoaded;
						}
						loadingLock.set(false);
						if (listener != null)
							listener.onLoaded();
					}
				});
			}
		}).start();
	}

	// ═════════════════════════════════════════════════════════════════════════
	// ADD / MOVE / ROTATE / SCALE HPO
	// ═════════════════════════════════════════════════════════════════════════
	public final void rebuildRegions() {
		// Recording the active settings first makes onEnable's comparison match afterwards, so the
		// rebuild does not repeat on the next call.
		dataFile.activeWidth = chunkWidth;
		dataFile.activeMaxVerticesPerChunk = maxVerticesPerChunk;
		dataFile.activeMaxElementsPerChunk = maxElementsPerChunk;
		// Collect all ChunkObjects from the old structure
		List<Region> oldRegions = new java.util.ArrayList<Region>(dataFile.regionList);
		dataFile.regionList.clear();
		dataFile.regionMap.clear();
		// addHpoAt counts each object again.
		dataFile.hpoCount = 0;

		for (int r = 0; r < oldRegions.size(); r++) {
			Region region = oldRegions.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				synchronized (chunk.lock) {
					for (int i = 0; i < chunk.getObjectCount(); i++) {
						try {
							ChunkObject obj = chunk.getObject(i);
							ChunkObject newObj = addHpoAt(obj.getPosition());
							newObj.setRotation(obj.getRotation());
							newObj.setScale(obj.getScale());
						} catch (IndexOutOfBoundsException e) {
							// chunk array shrank while we were reading — recount later
							recountNeeded.set(true);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * @return the number of populated regions in the datafile
	 */
	public int getRegionCount() {
		ensureDataFile();
		return dataFile.regionList.size();
	}

	/**
	 * The message depends on whether a load is in progress at the moment of the check.
	 */
	public final void ensureDataFile() {
		synchronized (loadingLock) {
			if (dataFile == null) {
				throw loadingLock.get() ? new RuntimeException("Datafile stills loading") : new RuntimeException("Theres no data file attached to this HPOP");
			}
		}
	}

	public final ChunkObject relocateChunkObject(ChunkObject chunkObject) {
		if (chunkObject == null)
			throw new NullPointerException();

		ensureDataFile();

		// find current region using the stored coords (fast)
		Coords oldCoords = chunkObject.getCoords();
		Region oldRegion = dataFile.regionMap.get(oldCoords);

		if (oldRegion != null) {
			oldRegion.removeObject(chunkObject);
		}

		// compute new region coords based on position
		Vector3 pos = chunkObject.getPosition();
		float x = pos.getXCoord();
		float y = pos.getYCoord();
		float z = pos.getZCoord();

		// With chunkWidth 100: x = 150 gives 2, x = 100 gives 1, x = 0 and x = -50 both give 0, so
		// region n covers (100·(n-1), 100·n].
		int rx = (int)Math.ceil(x / chunkWidth);
		int ry = (int)Math.ceil(y / chunkWidth);
		int rz = (int)Math.ceil(z / chunkWidth);

		Coords newRegionCoords = new Coords(rx, ry, rz);

		// A region created here is appended to regionList, so its objects take the highest global
		// indices.
		Region newRegion = dataFile.regionMap.computeIfAbsent(newRegionCoords, new Function<Coords, Region>() {

			@Override
			public Region apply(Coords coords) {
				Region region = new Region(coords, HPOPV2.this);
				dataFile.regionList.add(region);
				return region;
			}
		});

		// The moved object is a new ChunkObject and callers must use the returned reference;
		// hpoCount stays as is because one object was removed and one added.
		ChunkObject newObj = newRegion.addObject(pos, maxElementsPerChunk, maxVerticesPerChunk);
		newObj.setRotation(chunkObject.getRotation());
		newObj.setScale(chunkObject.getScale());
		dataChanged.set(true);
		return newObj;
	}

	/**
	 * Creates a new HPO and returns it so you can configure it immediately.
	 */
	public ChunkObject addHpoAt(Vector3 position) {
		ensureDataFile();
		// ensureDataFile runs outside the lock, so the data file is checked before the null check
		// on position.
		synchronized (chunkLock) {
			if (position == null)
				throw new NullPointerException();

			float x = position.getXCoord();
			float y = position.getYCoord();
			float z = position.getZCoord();

			int rx = (int)Math.ceil(x / chunkWidth);
			int ry = (int)Math.ceil(y / chunkWidth);
			int rz = (int)Math.ceil(z / chunkWidth);

			Coords regionCoords = new Coords(rx, ry, rz);

			Region region = dataFile.regionMap.computeIfAbsent(regionCoords, new Function<Coords, Region>() {

				@Override
				public Region apply(Coords coords) {
					Region region = new Region(coords, HPOPV2.this);
					dataFile.regionList.add(region);
					return region;
				}
			});

			// addObject may return null; only a non-null result is counted in hpoCount, but
			// dataChanged is set either way.
			ChunkObject added = region.addObject(position, maxElementsPerChunk, maxVerticesPerChunk);

			if (added != null)
				dataFile.hpoCount++;

			dataChanged.set(true);
			return added;
		}
	}

	// Returns the index so you can configure it via getChunkObject(idx) immediately. The new
	// object ends its region's chunk, which is not the last one when later regions exist.
	public int addHpoGetIndex(Vector3 position) {
		ChunkObject added = addHpoAt(position);
		int index = 0;
		// Walks the same region, chunk and object order used by getChunkObject, adding each
		// earlier chunk's count to reach the global index.
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				if (added.isInChunk(chunk))
					return index + added.getIndex();
				index += chunk.getObjectCount();
			}
		}
		return index;
	}

	public ChunkObject moveHpo(ChunkObject chunkObject, Vector3 newPosition) {
		ensureDataFile();
		// Position is set first so relocateChunkObject picks the new region from it while still
		// finding the old one by stored coords.
		chunkObject.setPosition(newPosition);
		return relocateChunkObject(chunkObject);
	}

	public void moveHpoByIndex(int index, Vector3 newPosition) {
		moveHpo(getChunkObject(index), newPosition);
	}

	public ChunkObject rotateHpo(ChunkObject chunkObject, Quaternion rotation) {
		ensureDataFile();
		chunkObject.setRotation(rotation);
		dataChanged.set(true);
		return chunkObject;
	}

	public void rotateHpoByIndex(int index, Quaternion rotation) {
		rotateHpo(getChunkObject(index), rotation);
	}

	public ChunkObject scaleHpo(ChunkObject chunkObject, Vector3 scale) {
		ensureDataFile();
		chunkObject.setScale(scale);
		dataChanged.set(true);
		return chunkObject;
	}

	public void scaleHpoByIndex(int index, Vector3 scale) {
		scaleHpo(getChunkObject(index), scale);
	}

	/**
	 * Removes a single HPO, addressed by its global index, from its chunk.
	 */
	public void deleteHPO(int index) {
		ensureDataFile();
		if (index < 0)
			throw new IndexOutOfBoundsException("" + index);
		int total = 0;
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				int hposInChunk = chunk.getObjectCount();
				// Chunks of 3 and 5 objects with index 4: the first chunk gives total 3, and 3 + 5
				// > 4 picks the second chunk at offset 1.
				if (total + hposInChunk > index) {
					int offset = index - total;
					try {
						// Any failure in lookup or removal is rethrown as
						// IndexOutOfBoundsException carrying the requested index.
						removeHpo(chunk.getObject(offset));
					} catch (Exception e) {
						e.printStackTrace();
						throw new IndexOutOfBoundsException("" + index);
					}
					return;
				}

				total += hposInChunk;
			}
		}
		throw new IndexOutOfBoundsException("" + index);
	}

	/**
	 * Batch-deletes a set of HPOs. Stops at the first index that cannot be deleted.
	 *
	 * @param  searchNodes list of SearchNode — any order accepted (sorted internally)
	 */
	public void deleteHPOs(List<SearchNode> searchNodes) {
		// Sort descending so earlier indices don't shift
		// while we delete

		Collections.sort(searchNodes, new Comparator<SearchNode>() {
			@Override
			public int compare(SearchNode lhs, SearchNode rhs) {
				return Integer.compare(lhs.index, rhs.index);
			}
		});
		Collections.reverse(searchNodes); // descending

		// A repeated index is not filtered out, so it deletes whichever object holds that index
		// after the first deletion.
		for (int i = 0; i < searchNodes.size(); i++) {
			SearchNode node = searchNodes.get(i);
			try {
				deleteHPO(node.index);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}

	public void removeHpo(ChunkObject chunkObject) {
		ensureDataFile();
		synchronized (chunkLock) {
			if (chunkObject == null)
				throw new NullPointerException();

			Vector3 pos = chunkObject.getPosition();
			float x = pos.getXCoord();
			float y = pos.getYCoord();
			float z = pos.getZCoord();

			// The region comes from the current position; if no region exists at those coords,
			// nothing is removed and hpoCount is unchanged.
			int rx = (int)Math.ceil(x / chunkWidth);
			int ry = (int)Math.ceil(y / chunkWidth);
			int rz = (int)Math.ceil(z / chunkWidth);

			Coords regionCoords = new Coords(rx, ry, rz);
			Region region = dataFile.regionMap.get(regionCoords);
			if (region != null) {
				dataFile.hpoCount--;
				region.removeObject(chunkObject);
				dataChanged.set(true);
			}
		}
	}

	public List<SearchNode> findHposInRect(Vector2 min, Vector2 max) {
		ensureDataFile();

		List<SearchNode> result = new ArrayList<>();

		Vector3 v = new Vector3();
		v.setXZFromVector2(max.minus(min));

		int objectIndex = 0;
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				synchronized (chunk.lock) {
					for (int i = 0; i < chunk.getObjectCount(); i++) {
						try {
							ChunkObject obj = chunk.getObject(i);
							Vector3 pos = obj.getPosition();
							// Inclusive bounds on X and Z; the Vector2 y component is compared
							// with the Z coordinate.
							if (pos.getXCoord() >= min.x && pos.getXCoord() <= max.x && pos.getZCoord() >= min.y && pos.getZCoord() <= max.y)
								result.add(new SearchNode(objectIndex, pos.distanceSquaredXZTo(v)));
						} catch (Exception e) {
							// chunk array was concurrently modified — recount later
							e.printStackTrace();
							recountNeeded.set(true);
						}
						// The index advances even when reading an object fails, so later
						// SearchNode indices still match global indices.
						objectIndex++;
					}

				}
			}
		}
		return result;
	}

	public List<SearchNode> findHposInRadiusXZ(Vector3 selectionCenter, float searchRadius) {
		ensureDataFile();

		List<SearchNode> result = new ArrayList<>();
		float radSq = searchRadius * searchRadius;

		int objectIndex = 0;
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				synchronized (chunk.lock) {
					for (int i = 0; i < chunk.getObjectCount(); i++) {
						try {
							ChunkObject obj = chunk.getObject(i);
							Vector3 pos = obj.getPosition();
							// Squared distance in the XZ plane only, so height is ignored;
							// compared with the squared radius to avoid a square root.
							float dSq = pos.distanceSquaredXZTo(selectionCenter);
							if (dSq <= radSq)
								result.add(new SearchNode(objectIndex, dSq));
						} catch (Exception e) {
							e.printStackTrace();
							recountNeeded.set(true);
						}
						objectIndex++;
					}

				}
			}
		}
		return result;
	}

	public List<SearchNode> findHposInRadius(Vector3 selectionCenter, float searchRadius) {
		ensureDataFile();
		List<SearchNode> result = new ArrayList<>();
		float radSq = searchRadius * searchRadius;

		int objectIndex = 0;
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				synchronized (chunk.lock) {
					for (int i = 0; i < chunk.getObjectCount(); i++) {
						try {
							ChunkObject obj = chunk.getObject(i);
							Vector3 pos = obj.getPosition();
							// Full 3D squared distance, unlike findHposInRadiusXZ.
							float dSq = pos.distanceSquaredDouble(selectionCenter);
							if (dSq <= radSq)
								result.add(new SearchNode(objectIndex, dSq));
						} catch (Exception e) {
							e.printStackTrace();
							recountNeeded.set(true);
						}
						objectIndex++;
					}

				}
			}
		}
		return result;
	}

	// ═════════════════════════════════════════════════════════════════════════
	// BATCH REBAKE — collects renderers and bakes the batches
	//               on a background thread
	// ═════════════════════════════════════════════════════════════════════════

	/**
	 * On a background thread, clears the batches, registers all {@link ModelRenderer}
	 * components of the children into per-material batches, bakes every batch and
	 * updates {@link #totalHeight}. {@link #rebuilding} is true while this runs.
	 */
	public final void startRebake() {
		// Set before the thread starts, so an onEnable call in between cannot start a second
		// rebake.
		rebuilding.set(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// ── 1. Collect renderers from the children into fresh batches
				batches.clear();
				batchByMaterial.clear();
				for (int i = 0; i < gameObject.getChildCount(); i++) {
					GameObject child = gameObject.getChild(i);
					collectRenderers(child);
				}

				// ── 2. Bake every batch and keep the largest bound distance ────
				totalHeight = 0;
				Vector3 ownerPosition = gameObject.transform.getPosition();
				for (int i = 0; i < batches.size(); i++) {
					RenderBatch batch = batches.get(i);
					batch.bake();
					if (batch.getVertex() == null)
						continue;
					if (batch.getVertex().getVertices() == null)
						continue;
					// Bound distance = distance from the batch's AABB centre to the owner position
					// plus the AABB radius; a centre 30 away with radius 10 gives 40, and
					// totalHeight keeps the largest value.
					float height = batch.getVertex().getAABB().getCenter().distanceTo2(ownerPosition) + batch.getVertex().getAABB().getRadius();
					totalHeight = MathUtils.max(totalHeight, height);
				}
				// Batches without a vertex or vertex array are skipped and do not affect
				// totalHeight.
				rebuilding.set(false);
			}
		}).start();
	}

	/**
	 * Recursively walks the tree and registers any {@link ModelRenderer}
	 * components into a per-material {@link RenderBatch}.
	 * Runs synchronously on whatever thread calls it.
	 */
	public final void collectRenderers(GameObject object) {
		// A disabled object hides its whole subtree, matching hasStaleRenderers.
		if (!object.isEnabled())
			return;
		for (int i = 0; i < object.getComponentCount(); i++) {
			Component component = object.getComponent(i);
			if (component instanceof ModelRenderer) {
				ModelRenderer renderer = (ModelRenderer)component;
				// Renderers without a material or vertex are never batched, and hasStaleRenderers
				// skips them too, so they never cause a rebake.
				if (!(renderer.material == null || renderer.getVertex() == null))
					batchByMaterial.computeIfAbsent(renderer.material, new Function<Material, RenderBatch>() {
						@Override
						public RenderBatch apply(Material material) {
							// The first renderer found with a material creates its batch, so the
							// order of batches follows the order materials are first met in the
							// tree walk.
							RenderBatch rb = new RenderBatch(HPOPV2.this, material);
							batches.add(rb);
							return rb;
						}
					}).addRenderer(renderer);
			}
		}
		for (int i = 0; i < object.getChildCount(); i++) {
			collectRenderers(object.getChild(i));
		}
	}

	// ═════════════════════════════════════════════════════════════════════════
	// EDITOR LIFECYCLE GATE
	// ═════════════════════════════════════════════════════════════════════════

	public void refreshChunkBakes() {
		// Guards both fields because onEnable can call this before any data file is loaded.
		if (dataFile == null || dataFile.regionList == null)
			return;
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				chunk.invalidate();
			}
		}
	}

	public final boolean anyRenderersStale() {
		try {
			for (int i = 0; i < gameObject.getChildCount(); i++) {
				GameObject child = gameObject.getChild(i);
				if (hasStaleRenderers(child))
					return true;
			}

			return false;
		} catch (Exception e) {
			e.printStackTrace();
			// Any error during the walk is treated as stale, which makes onEnable start a rebake.
			return true;
		}
	}

	/**
	 * Recursively checks if any ModelRenderer under this object has changed
	 * since the last batch bake. Returns true on the first match.
	 */
	public final boolean hasStaleRenderers(GameObject object) {
		if (!object.isEnabled())
			return false;
		for (int i = 0; i < object.getComponentCount(); i++) {
			Component component = object.getComponent(i);
			if (!(component instanceof ModelRenderer))
				continue;
			ModelRenderer renderer = (ModelRenderer)component;
			if (renderer.material == null || renderer.getVertex() == null)
				continue;
			// A material with no batch means the renderer was added or enabled after the last
			// bake.
			if (!batchByMaterial.containsKey(renderer.material))
				return true;
			RenderBatch batch = batchByMaterial.get(renderer.material);
			// A renderer is stale when its matrix version or vertex version differs from the
			// values its batch recorded.
			if (batch.savedIndices.get(renderer) != renderer.renderMatrixVersion)
				return true;
			if (batch.savedMetrics.get(renderer) != renderer.getVertex().getVersion())
				return true;
		}
		for (int i = 0; i < object.getChildCount(); i++) {
			if (hasStaleRenderers(object.getChild(i)))
				return true;
		}

		return false;
	}

	public int getHPOCount() {
		ensureDataFile();
		return dataFile.hpoCount;
	}

	public Region getRegion(int index) {
		ensureDataFile();
		return dataFile.regionList.get(index);
	}

	// ═════════════════════════════════════════════════════════════════════════
	// QUERY HELPERS
	// ═════════════════════════════════════════════════════════════════════════

	public ChunkObject getChunkObject(int index) {
		ensureDataFile();
		if (index < 0)
			throw new IndexOutOfBoundsException("" + index);

		int total = 0;
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				int hposInChunk = chunk.getObjectCount();
				if (total + hposInChunk > index)
					return chunk.getObject(index - total);
				total += hposInChunk;
			}
		}
		throw new IndexOutOfBoundsException("" + index);
	}

	public Vector3 getHpoPosition(int index) {
		ensureDataFile();
		if (index < 0)
			throw new IndexOutOfBoundsException("" + index);
		int total = 0;
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				int hposInChunk = chunk.getObjectCount();
				if (total + hposInChunk > index)
					return chunk.getObject(index - total).getPosition();
				total += hposInChunk;
			}
		}
		throw new IndexOutOfBoundsException("" + index);
	}

	public Vector3 getHpoScale(int index) {
		ensureDataFile();
		if (index < 0)
			throw new IndexOutOfBoundsException("" + index);
		int total = 0;
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				int hposInChunk = chunk.getObjectCount();
				if (total + hposInChunk > index)
					return chunk.getObject(index - total).getScale();
				total += hposInChunk;
			}
		}
		throw new IndexOutOfBoundsException("" + index);
	}

	public Quaternion getHpoRotation(int index) {
		ensureDataFile();
		if (index < 0)
			throw new IndexOutOfBoundsException("" + index);
		int total = 0;
		for (int r = 0; r < dataFile.regionList.size(); r++) {
			Region region = dataFile.regionList.get(r);
			for (int c = 0; c < region.getChunkCount(); c++) {
				Chunk chunk = region.getChunk(c);
				int hposInChunk = chunk.getObjectCount();
				if (total + hposInChunk > index)
					return chunk.getObject(index - total).getRotation();
				total += hposInChunk;
			}
		}
		throw new IndexOutOfBoundsException("" + index);
	}

	@Override
	public void onDisable(GameObject object, boolean editing) {
		super.onDisable(object, editing);
		if (registered) {
			RenderPipeline.Registry.remove(this);
			registered = false;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (registered) {
			RenderPipeline.Registry.remove(this);
			registered = false;
		}
	}

	@Override
	public void onEnable(GameObject object, boolean editing) {
		super.onEnable(object, editing);

		// The terrain is looked up once from the parent; when found, every chunk bake is
		// invalidated so chunks are rebuilt against it.
		if (terrain == null && object != null && object.getParent() != null) {
			terrain = (STerrain)object.getParent().findComponent(Component.ComponentType.STerrain);
			if (terrain != null)
				refreshChunkBakes();
		}

		// Drain any pending bake jobs

		BAKE_QUEUE.drainQueue();

		// Called on each onEnable; it returns at once while loading or once the path is loaded.
		loadDataFile(new LoadListener() {
			@Override
			public void onProgress(int done, int total) {

			}

			@Override
			public void onLoaded() {
			}
		});
		synchronized (loadingLock) {
			if (dataFile != null) {
				if (warmupFrames >= 2) {
					// needsRebake or batches never built forces a rebake; otherwise the renderer
					// tree is checked for changes.
					boolean needsFullRebuild = this.needsRebake;
					if (!batchesBuilt)
						needsFullRebuild = true;
					// Check if any ModelRenderer under this object changed since the last bake. While a
					// rebake runs, its thread fills the batches, so they are neither checked nor
					// rebaked until it ends.
					if (!needsFullRebuild && !rebuilding.get())
						needsFullRebuild = anyRenderersStale();
					if (needsFullRebuild && !rebuilding.get()) {
						this.needsRebake = false; // always clear — prevents re-triggering every frame
						startRebake();
						// Set right away so the region part below runs on this same call, while
						// the rebake is still in progress.
						batchesBuilt = true;
						refreshChunkBakes();
					}

				} else warmupFrames++;

				if (batchesBuilt) {
					boolean needingRebuild = this.needsRebuild;
					// Any chunk setting differing from the values recorded by the last
					// rebuildRegions forces a rebuild.
					if (dataFile.activeWidth != chunkWidth)
						needingRebuild = true;
					if (dataFile.activeMaxElementsPerChunk != maxElementsPerChunk)
						needingRebuild = true;
					if (dataFile.activeMaxVerticesPerChunk != maxVerticesPerChunk)
						needingRebuild = true;
					// The new chunks are sized by the batches' vertices, so this too waits for a rebake
					// to end.
					if (needingRebuild && !rebuilding.get()) {
						this.needsRebuild = false; // always clear — prevents re-triggering every frame
						rebuildRegions();
					}
					for (int i = 0; i < dataFile.regionList.size(); i++) {
						Region region = dataFile.regionList.get(i);
						// Runs on each call with terrain, which may still be null when the parent
						// has no STerrain.
						region.update(this, terrain);

					}

					// compareAndSet clears the flag and claims the recount in one step; hpoCount
					// becomes the sum of all chunk object counts.
					if (recountNeeded.compareAndSet(true, false)) {
						dataFile.hpoCount = 0;
						for (int i = 0; i < dataFile.regionList.size(); i++) {
							Region region = dataFile.regionList.get(i);
							for (int i2 = 0; i2 < region.getChunkCount(); i2++) {
								Chunk chunk = region.getChunk(i2);
								dataFile.hpoCount += chunk.getObjectCount();
							}
						}

					}
					// Registration happens only once data and batches exist; onDisable and
					// onDetach undo it.
					if (!registered) {
						RenderPipeline.Registry.add(this);
						registered = true;
					}
				}
			}
		}
	}

	@Override
	public Component.ComponentType getComponentType() {
		return Component.ComponentType.HPOPV2;
	}

	@Override
	public Component clone() {
		// The stored settings are copied, and a loaded data file with its objects, so the clone
		// does not load it again from the path.
		HPOPV2 copy = new HPOPV2(dataFilePath);
		copy.chunkWidth = chunkWidth;
		copy.maxElementsPerChunk = maxElementsPerChunk;
		copy.maxVerticesPerChunk = maxVerticesPerChunk;
		copy.tab = tab;
		copy.enableMaxRenderDistance = enableMaxRenderDistance;
		copy.maxRenderDistance = maxRenderDistance;
		copy.castShadow = castShadow;
		copy.dualFaceRenderer = dualFaceRenderer;
		copy.chunkDataFiles = new HashMap<>(chunkDataFiles);
		copy.usingMap = usingMap;
		copy.brushSize = brushSize;
		copy.brushIntensity = brushIntensity;
		copy.selectedBrushID = selectedBrushID;
		copy.brushObjCount = brushObjCount;
		copy.randomizeRotationX = randomizeRotationX;
		copy.randomizeRotationY = randomizeRotationY;
		copy.randomizeRotationZ = randomizeRotationZ;
		copy.minScale = Vector3.copyOf(minScale);
		copy.maxScale = Vector3.copyOf(maxScale);
		synchronized (loadingLock) {
			if (dataFile != null) {
				// Round-tripping through Gson gives the copy its own regions, chunks and objects
				// instead of shared ones.
				copy.dataFile = FileLoader.getGson().fromJson(FileLoader.getGson().toJsonTree(dataFile), DataFile.class);
				for (Region region : copy.dataFile.regionList) {
					region.setOwner(copy);
					// Each copied region gets the copy as its owner and is entered in regionMap
					// under its coords, so region lookups work in the copy.
					copy.dataFile.regionMap.put(region.coords, region);
				}
				// Copying loadedPath makes the copy's loadDataFile see the same path and skip
				// loading; without a data file it stays null and the copy loads from the path.
				copy.loadedPath = loadedPath;
			}
		}
		return copy;
	}

	@Override
	public com.google.gson.JsonElement onSave(Context editorContext) {
		return super.onSave(editorContext);
	}

	@Override
	public void setRuntimeComponent(JAVARuntime.Component component) {
		runtimeComponent = component;
	}

	@Override
	public JAVARuntime.Component getRuntimeComponent() {
		if (runtimeComponent != null)
			return runtimeComponent;
		// Created once and cached; setRuntimeComponent can replace it.
		runtimeComponent = new JAVARuntime.HPOP(this);
		return runtimeComponent;
	}

	public List<RenderBatch> getBatches() {
		return batches;
	}

}
