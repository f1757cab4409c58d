#version 150
// Field's ground: the flat grid raised to Field.height, lit by the sun (world direction).
uniform mat4 projectionMatrix, modelviewMatrix;
uniform vec4 color;
uniform vec3 sun;
in vec4 vertex_position;
out vec2 v_ground;
out vec4 v_color;
out vec3 v_eyePos;

float height(vec2 p) {
	return 15.0 * (2.0 + sin(p.x * 0.0013) * cos(p.y * 0.0011) + sin((p.x + p.y) * 0.0027));
}

void main() {
	vec2 p = vertex_position.xy;
	vec3 n = normalize(vec3(height(p - vec2(1.0, 0.0)) - height(p + vec2(1.0, 0.0)), height(p - vec2(0.0, 1.0)) - height(p + vec2(0.0, 1.0)), 2.0));
	vec4 eye = modelviewMatrix * vec4(p, height(p), 1.0);
	v_ground = p;
	v_color = color * vec4(vec3(0.5 + 0.5 * max(dot(n, sun), 0.0)), 1.0);
	v_eyePos = eye.xyz;
	gl_Position = projectionMatrix * eye;
}
