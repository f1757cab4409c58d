#version 150
// Writes no colour but where to find it: rg = atlas pixel (tile * 16 + pixel in tile) / 255, b = brightness.
in vec3 v_voxel;
in vec2 v_face;
uniform sampler3D texture0; // the chunk's cubes, 24x24x48
uniform sampler1D texture1; // this side's material map: cube -> tile * 16
uniform float baseZ, brightness;
out vec4 fragColor;

void main() {
	float cube = texture(texture0, vec3(v_voxel.xy / 24.0, (v_voxel.z + baseZ) / 48.0)).r * 255.0;
	if (cube < 0.5)
		discard;
	vec2 tile = texture(texture1, (floor(cube + 0.5) + 0.5) / 256.0).rg;
	fragColor = vec4(tile + floor(fract(v_face) * 16.0) / 255.0, brightness, 1.0);
}
