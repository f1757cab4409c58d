#version 150
// The EGL3 interface: attribute 0 is vertex_position; absent normal and colour read (0,0,1) and white.
in vec4 vertex_position;
in vec3 vertex_normal;
in vec4 vertex_texCoord;
in vec2 vertex_texCoord2;
in vec4 vertex_color;
uniform mat4 projectionMatrix, modelviewMatrix, textureMatrix;
uniform vec4 color;
out vec2 v_texCoord, v_texCoord2;
out vec4 v_color;
out vec3 v_normal, v_eyePos;

void main() {
	vec4 eye = modelviewMatrix * vertex_position;
	v_eyePos = eye.xyz;
	v_normal = mat3(modelviewMatrix) * vertex_normal;
	v_texCoord = (textureMatrix * vertex_texCoord).xy;
	v_texCoord2 = vertex_texCoord2;
	v_color = color * vertex_color;
	gl_Position = projectionMatrix * eye;
}
