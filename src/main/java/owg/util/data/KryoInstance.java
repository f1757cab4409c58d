package owg.util.data;

import org.objenesis.strategy.StdInstantiatorStrategy;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

/**
 * Makes Kryo instances that need no class registration and can build classes without a no-arg
 * constructor. Kryo is not thread-safe, so each call gives a new one.
 */
public class KryoInstance {
	/** A new Kryo; loader resolves the classes it reads, null for Kryo's default. */
	public static Kryo kryo(ClassLoader loader) {
		final Kryo kryo = new Kryo();
		kryo.setRegistrationRequired(false);
		kryo.setReferences(true);
		kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
		if (loader != null)
			kryo.setClassLoader(loader);
		return kryo;
	}
}
