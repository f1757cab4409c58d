#version 150
// gouraudLighting.vert, the vertices wobbling along their normals by wobble over time.
struct Light {
	vec4 position;
	vec3 intensities;
	float constantAttenuation, linearAttenuation, quadraticAttenuation, ambientCoefficient, coneAngle, coneBorder;
	vec3 coneDirection;
};
uniform Light allLights[MAX_LIGHTS];
uniform int numLights;
uniform float materialShininess;
uniform vec3 materialSpecularColor, materialEmissiveColor;
uniform mat4 projectionMatrix, modelviewMatrix, textureMatrix;
uniform vec4 color;
uniform float time, wobble;
in vec4 vertex_position;
in vec3 vertex_normal;
in vec4 vertex_texCoord;
in vec4 vertex_color;
out vec2 v_texCoord;
out vec4 v_color;
out vec3 v_eyePos;

vec3 light(Light l, vec3 n, vec3 p) {
	vec3 toLight = normalize(l.position.xyz - p * l.position.w);
	float att = 1.0;
	if (l.position.w != 0.0) {
		float d = length(l.position.xyz - p);
		att = 1.0 / (l.constantAttenuation + l.linearAttenuation * d + l.quadraticAttenuation * d * d);
		// A cone angle of pi means no cone.
		if (l.coneAngle < 3.14159)
			att *= 1.0 - smoothstep(l.coneAngle - l.coneBorder, l.coneAngle, acos(dot(-toLight, normalize(l.coneDirection))));
	}
	float diffuse = max(dot(n, toLight), 0.0);
	float specular = diffuse > 0.0 ? pow(max(dot(normalize(-p), reflect(-toLight, n)), 0.0), materialShininess) : 0.0;
	return l.intensities * (l.ambientCoefficient + att * diffuse) + att * specular * materialSpecularColor * l.intensities;
}

void main() {
	vec4 eye = modelviewMatrix * (vertex_position + vec4(vertex_normal * wobble * sin(time * 9.0 + vertex_position.z * 0.5), 0.0));
	vec3 n = normalize(mat3(modelviewMatrix) * vertex_normal);
	vec3 lit = materialEmissiveColor;
	for (int i = 0; i < numLights && i < MAX_LIGHTS; i++)
		lit += light(allLights[i], n, eye.xyz);
	v_eyePos = eye.xyz;
	v_texCoord = (textureMatrix * vertex_texCoord).xy;
	v_color = color * vertex_color * vec4(lit, 1.0);
	gl_Position = projectionMatrix * eye;
}
