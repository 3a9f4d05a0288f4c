precision mediump float;
uniform sampler2D u_texture;
varying vec2 v_texCoord;
varying float v_life;

void main() {
    gl_FragColor = texture2D(u_texture, v_texCoord) * v_life;
}
