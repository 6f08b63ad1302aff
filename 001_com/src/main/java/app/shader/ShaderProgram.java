package app.shader;

import JAVARuntime.FragmentShader;
import JAVARuntime.OGLES;
import JAVARuntime.Shader;
import JAVARuntime.VertexShader;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import app.AppContext;

public class ShaderProgram {
	
	public static final String ALL_VERTEX_SHADER_PATH = 
			"Engine/SUI/shaders/all_vertex.vshader"; //vertex shader path
	
	public static final String ALL_FRAGMENT_SHADER_PATH = 
			"Engine/SUI/shaders/all_fragment.fshader"; //fragment shader path
	
	
	public static final String DEFAULT_VERTEX_SHADER_PATH = 
			"Engine/SUI/shaders/default_vertex.vshader"; //vertex shader path
	
	public static final String DEFAULT_FRAGMENT_SHADER_PATH = 
			"Engine/SUI/shaders/default_fragment.fshader"; //fragment shader path
	
	
	
	public static final String MASK_VERTEX_SHADER_PATH = 
			"Engine/SUI/shaders/mask_vertex.vshader"; //vertex shader path
	
	public static final String MASK_FRAGMENT_SHADER_PATH = 
			"Engine/SUI/shaders/mask_fragment.fshader"; //fragment shader path
	
	
	/**
	 * The no-argument constructor keeps these combined paths.
	 */
	public String vertexPath = ALL_VERTEX_SHADER_PATH;
	
	public String fragmentPath = ALL_FRAGMENT_SHADER_PATH;
	
	
	public ShaderProgram(String vertexPath,String fragmentPath) {
		this.vertexPath = vertexPath;
		this.fragmentPath = fragmentPath;
	}
	
	public ShaderProgram() {
		
	}
	
	//loaded shader
	public Shader shader;
	
	
	/**
	 * Attribute exceptions are turned off so that attributes a shader lacks do not throw while
	 * binding.
	 */
	public void bindShader(OGLES ogles) {
		ogles.setIgnoreAttributeException(true);
		ogles.withShader(shader);
	}
	

	/**
	 * Order matters: the program is created before stage code is set, and both stages compile
	 * before create builds the shader. Paths are relative to the asset folder.
	 */
	public final void loadShaders() {
        	Shader.Builder build = new Shader.Builder();
        	build.createProgram();
        	
        	//try to load vertex shader from asset folder
    		VertexShader vShader = null;
			try {
				AssetManager assets = AppContext.getContext().getAssets();
				try (InputStream ins = assets != null ? assets.open(this.vertexPath) : null) {
					vShader =  VertexShader.loadInputStream(ins);
				}
			} catch (IOException e) {
				// A failed read is only logged; the builder then gets a null stage.
				e.printStackTrace();
			}
			
			//add it to builder
			build.setVertexCode(vShader);
			
			//try to load fragment shader from asset folder
			FragmentShader fShader = null;
			try {
				AssetManager manager = AppContext.getAssetManager();
				try (InputStream ins = manager != null ? manager.open(this.fragmentPath) : null) {
					fShader =  FragmentShader.loadInputStream(ins);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			//add it to builder and compile both stages
			build.setFragmentCode(fShader);
			build.compileVertex();
			build.compileFragment();
	    	
			//then load the shader from builder
	    	this.shader = build.create();
	}
	
	
	public void release(OGLES ogles) {
		ogles.releaseShader();
	}
	
	public void reload() {
		// Builds a new shader from the current paths; the previous one is not released here.
		loadShaders();
	}	
}
