/*
 * Script-visible asset type for .anim files that plugs into serialization. genericInterface and
 * inspectorController each return a handle whose callbacks report this class, create empty
 * instances and convert between an AnimationFile and a File-typed Variable holding its path.
 * Saving writes the file path, or an empty string when the instance is null. Restoring rebuilds a
 * file from the stored path and gives null for any other variable type. The inspector handle also
 * decides whether a script-side class name refers to this class.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Utils.Variable;

import files.FileAsset;

import serialization.GenericHandle;
import serialization.GenericCallbacks;
import serialization.InspectorHandle;
import serialization.InspectorCallbacks;
import serialization.SerializationContext;

import text.StringNormalizer;

import api.ExposedMember;

/** Animation file */
@ClassCategory(cat = {"Animations", "Files"})
public final class AnimationFile extends FileAsset
{
	// Extension of animation files, exposed to scripts as a constant.
	@ExposedMember
	private static String FILE_FORMAT = ".anim";

	// No-argument form used by both newInstance callbacks to make an empty file before restore
	// fills it.
	public AnimationFile()
	{
	}

	@ExposedMember
	public AnimationFile(String path)
	{
		super(path);
	}

	@ExposedMember
	public static GenericHandle genericInterface()
	{
		// Captured once so every callback reports the same class and its names.
		Class<AnimationFile> thisClass = AnimationFile.class;
		return new GenericHandle(new GenericCallbacks()
		{
			@Override
			public Class getCls()
			{
				return thisClass;
			}

			@Override
			public String getFullName()
			{
				return thisClass.getName();
			}

			@Override
			public boolean isRestorable()
			{
				return true;
			}

			@Override
			public Object newInstance(SerializationContext sc)
			{
				return new AnimationFile();
			}

			// Any variable type other than File, or the empty path saved for null, yields null.
			@Override
			public Object restore(Variable v, SerializationContext sc)
			{
				if (v.type == Variable.Type.File && !"".equals(v.str_value))
					return new AnimationFile(v.str_value);
				return null;
			}

			@Override
			public Variable save(String var_name, Object instance, SerializationContext sc)
			{
				AnimationFile inst = (AnimationFile) instance;
				if (inst != null)
					return new Variable(var_name, inst.getFilePath(), Variable.Type.File);
				// A null instance is written as an empty File path, which the generic restore
				// turns back into null.
				return new Variable(var_name, "", Variable.Type.File);
			}
		});
	}

	// Inspector handle with the same save rule as genericInterface; its restore turns an empty path
	// into a file with that path, not into null.
	@ExposedMember
	public static InspectorHandle inspectorController()
	{
		Class<AnimationFile> thisClass = AnimationFile.class;
		return new InspectorHandle(new InspectorCallbacks()
		{
			@Override
			public String getSimpleName(SerializationContext sc)
			{
				return thisClass.getSimpleName();
			}

			@Override
			public boolean isRestorable()
			{
				return true;
			}

			@Override
			public boolean match(String js_class, SerializationContext sc)
			{
				// Both names go through StringNormalizer before comparison, so a script class name
				// matches when its normalized form equals that of this class's fully qualified
				// name.
				if (StringNormalizer.normalize(thisClass.getName()).equals(StringNormalizer.normalize(js_class)))
					return true;
				return false;
			}

			@Override
			public Object newInstance(SerializationContext sc)
			{
				return new AnimationFile();
			}

			@Override
			public Object restore(Variable v, SerializationContext sc)
			{
				// Unlike the generic restore, the path is not checked, so an empty string still
				// yields a file object.
				if (v.type == Variable.Type.File)
					return new AnimationFile(v.str_value);
				return null;
			}

			@Override
			public Variable save(String var_name, Object instance, SerializationContext sc)
			{
				AnimationFile inst = (AnimationFile) instance;
				if (inst != null)
					return new Variable(var_name, inst.getFilePath(), Variable.Type.File);
				return new Variable(var_name, "", Variable.Type.File);
			}
		});
	}

	@Override
	public String toString()
	{
		// Gives the fully qualified class name rather than the file path, so files with different
		// paths print the same text.
		return AnimationFile.class.getName();
	}
}
