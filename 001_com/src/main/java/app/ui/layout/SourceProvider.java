/*
 * Supplies a FileTexture through its single getter.
 */
package app.ui.layout;

import textures.FileTexture;

public interface SourceProvider
{
	FileTexture getSource();
}
