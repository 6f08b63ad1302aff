// Only the mask's shape is drawn: pixels where the mask texture is transparent are left out.
precision mediump float;
uniform sampler2D u_texture;
varying vec2 v_TexCoordinate;

void main() {
    vec4 mask = texture2D(u_texture, v_TexCoordinate);
    if (mask.a < 0.5) {
        discard;
    }
    gl_FragColor = mask;
}
