package com.dravovel.hfyt.pugc;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The JVM lets only one class loader load a native library, and Robolectric makes a class loader per config: wavtomp3
 * (which loads mp3lame) is left to the JVM's own class loader, so every test can use it.
 */
public class LameTestRunner extends RobolectricTestRunner {
	public LameTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.dravovel.hfyt.pugc.wavtomp3").build();
	}
}
