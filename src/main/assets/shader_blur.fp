precision mediump float;
uniform sampler2D u_texture;
uniform vec2 u_texelSize;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = (texture2D(u_texture, v_texCoord - u_texelSize)
            + texture2D(u_texture, v_texCoord)
            + texture2D(u_texture, v_texCoord + u_texelSize)) / 3.0;
}
