// Many quads in one draw: each vertex names its quad's matrix.
uniform mat4 u_MVPMatrix[16];
attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;
attribute float a_MVPMatrixIndex;
varying vec2 v_TexCoordinate;

void main() {
    v_TexCoordinate = a_TexCoordinate;
    gl_Position = u_MVPMatrix[int(a_MVPMatrixIndex)] * a_Position;
}
