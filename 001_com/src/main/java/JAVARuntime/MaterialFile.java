/*
 * Links material asset files to the engine's serialization through two callback sets, a generic
 * handle and an inspector handle. Each turns a MaterialFile into a File-typed Variable holding its
 * path and turns such a Variable back into a new MaterialFile. Save writes an empty path when the
 * object is null.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Utils.Variable;

import files.FileAsset;

import api.ExposedMember;

import serialization.GenericCallbacks;
import serialization.GenericHandle;
import serialization.InspectorCallbacks;
import serialization.InspectorHandle;
import serialization.SerializationContext;

import text.StringNormalizer;

@ClassCategory(cat = {"Material","Files"})
public class MaterialFile extends FileAsset{

	// Both newInstance callbacks use this constructor to build an instance without a path.
	public MaterialFile()
	{
	
	}
	@ExposedMember
	public MaterialFile(String path)
	{
		super(path);
	}

	
	@ExposedMember
	static private String FILE_FORMAT = ".mat";
	
	@ExposedMember
	static public GenericHandle genericInterface()
	{
		// Captured by the anonymous callbacks so that getCls and getFullName report MaterialFile.
		Class cls = MaterialFile.class;
		return new GenericHandle(new GenericCallbacks() {

			@Override
			public Object restore(Variable v,SerializationContext context) {
				// Any variable not typed File, or one with the empty path that save writes for
				// null, restores to null.
				if(v.type == Variable.Type.File && !"".equals(v.str_value))
				{
					return new MaterialFile(v.str_value);
				}
				return null;
			}

			@Override
			public Variable save(String key, Object obj,SerializationContext context) {
				// Any object that is not a MaterialFile throws ClassCastException here. A null
				// passes the cast and reaches the empty-path branch.
				FileAsset asset = (MaterialFile) obj;
				if(asset != null)
				{
					return new Variable(key,asset.getFilePath(),Variable.Type.File);
				}
				// The type stays File; restore turns the empty path back into null.
				return new Variable(key,"",Variable.Type.File);
			}

			@Override
			public Object newInstance(SerializationContext context) {
				return new MaterialFile();
			}

			@Override
			public Class getCls() {
				return cls;
			}
			
			@Override
			public String getFullName() {
				return cls.getName();
			}
			
			@Override
			public boolean isRestorable() {
				return true;
			}
			
		});
	}
	
	@ExposedMember
	static public InspectorHandle inspectorController()
	{
		Class cls = MaterialFile.class;
		return new InspectorHandle(new InspectorCallbacks() {

			@Override
			public Object restore(Variable v,SerializationContext context) {
				// Unlike the generic restore, this checks only the type. An empty path therefore
				// yields a MaterialFile with path "" rather than null.
				if(v.type == Variable.Type.File)
				{
					return new MaterialFile(v.str_value);
				}
				return null;
			}

			@Override
			public Variable save(String key, Object obj,SerializationContext context) {
				FileAsset asset = (MaterialFile) obj;
				if(asset != null)
				{
					return new Variable(key,asset.getFilePath(),Variable.Type.File);
				}
				return new Variable(key,"",Variable.Type.File);
			}

			@Override
			public Object newInstance(SerializationContext context) {
				return new MaterialFile();
			}

			@Override
			public boolean match(String needle,SerializationContext context) {
				// Both sides are normalized before comparing, so the needle matches when it
				// normalizes to the same string as the fully qualified class name.
				if(StringNormalizer.normalize(cls.getName()).equals(StringNormalizer.normalize(needle)))
				{
					return true;
				}
				return false;
			}

			@Override
			public boolean isRestorable() {
				return true;
			}

			@Override
			public String getSimpleName(SerializationContext context) {
				return cls.getSimpleName();
			}

		});
	}
	
	@Override
	public String toString() 
	{
		// Gives the runtime class name, such as "JAVARuntime.MaterialFile", not the file path.
		return getClass().getName();
	}
}
