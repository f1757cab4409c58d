#version 150
// Slices of a chunk: texCoord is the voxel position (x, y in 0..24, z in the 8-layer slab), texCoord2 the position on the face in cubes.
in vec4 vertex_position;
in vec3 vertex_texCoord;
in vec2 vertex_texCoord2;
uniform mat4 projectionMatrix, modelviewMatrix;
out vec3 v_voxel;
out vec2 v_face;

void main() {
	v_voxel = vertex_texCoord;
	v_face = vertex_texCoord2;
	gl_Position = projectionMatrix * modelviewMatrix * vertex_position;
}
