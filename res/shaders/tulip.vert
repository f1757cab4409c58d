#version 150
// Tulips: quads facing the eye, grown from roots (texCoord2) in a tile repeated around center, on
// the ground of Field.height and swaying; position = (sideways, up) from the root. They shrink
// away towards the tile's edge. Feeds default.frag.
uniform mat4 projectionMatrix, modelviewMatrix, textureMatrix;
uniform vec4 color;
uniform vec3 center;
uniform float tile, time;
in vec4 vertex_position;
in vec4 vertex_texCoord;
in vec2 vertex_texCoord2;
in vec4 vertex_color;
out vec2 v_texCoord;
out vec4 v_color;
out vec3 v_eyePos;

float height(vec2 p) {
	return 15.0 * (2.0 + sin(p.x * 0.0013) * cos(p.y * 0.0011) + sin((p.x + p.y) * 0.0027));
}

void main() {
	vec2 root = center.xy + mod(vertex_texCoord2 - center.xy + tile * 0.5, tile) - tile * 0.5;
	vec2 c = vertex_position.xy * (1.0 - smoothstep(tile * 0.35, tile * 0.5, distance(root, center.xy)));
	vec4 eye = modelviewMatrix * vec4(root, height(root) + c.y, 1.0);
	eye.x += c.x + c.y * 0.15 * sin(time * 2.0 + root.x * 0.05 + root.y * 0.03);
	v_eyePos = eye.xyz;
	v_texCoord = (textureMatrix * vertex_texCoord).xy;
	v_color = color * vertex_color;
	gl_Position = projectionMatrix * eye;
}
