// Sphere wallpaper: places each vertex with the model-view-projection matrix and passes on its
// texture coordinate.
uniform mat4 mvpMatrix;
attribute vec4 a_Position;
attribute vec2 a_TexCoord;
varying vec2 v_TexCoord;

void main() {
    gl_Position = mvpMatrix * a_Position;
    v_TexCoord = a_TexCoord;
}
