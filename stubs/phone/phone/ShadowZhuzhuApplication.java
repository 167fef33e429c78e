// Part of the start (the host a phone would be). Robolectric runs every test in one process, but each
// start of the app on a phone is a new process: so before the app's onCreate, the host gives the app's
// and its SDKs' static state a fresh start (each static field back to its value in a new process: the fields
// without an initializer to their default, then the static initializers run again). And a real device
// never calls Application.onTerminate, which Robolectric does at the end of every test and which ends
// the process here (System.exit): the host leaves the process running, as a device would.
package phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.solrolin.zhuzhu.ui.ZhuzhuApplication;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.bytecode.RobolectricInternals;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ZhuzhuApplication.class)
public class ShadowZhuzhuApplication extends ShadowApplication {
	/** 带静态状态的类（robolectric.properties的instrumentedPackages列出它们） */
	private static final String[] STATEFUL = { "com.solrolin.zhuzhu.entity.Constants",
			"com.solrolin.zhuzhu.entity.Bimp",
			"com.solrolin.zhuzhu.ui.ZhuzhuApplication", "com.easemob.chat.EMChatManager",
			"com.easemob.chat.EMGroupManager", "cn.sharesdk.framework.ShareSDK" };

	@RealObject
	private ZhuzhuApplication realApplication;

	@ForType(ZhuzhuApplication.class)
	interface ApplicationReflector {
		@Direct
		void onCreate();
	}

	@Implementation
	protected void onCreate() throws Exception {
		// Only the classes in STATEFUL start afresh; static fields of every other class keep their
		// values across reopen, unlike a new process.
		for (String name : STATEFUL) {
			Class<?> type = Class.forName(name);
			// 静态初始化只给有初值的字段赋值：其余的先回到默认值
			for (String fieldName : staticFields(type)) {
				Field field = type.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
			}
			RobolectricInternals.performStaticInitialization(type);
		}
		reflector(ApplicationReflector.class, realApplication).onCreate();
	}

	/** 类文件里的静态字段，常量除外（常量的值在类文件里，不由静态初始化赋值，也不会变） */
	private static List<String> staticFields(Class<?> type) throws Exception {
		final List<String> names = new ArrayList<String>();
		try (InputStream in = type.getClassLoader().getResourceAsStream(type.getName().replace('.', '/') + ".class")) {
			new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
					if ((access & Opcodes.ACC_STATIC) != 0 && value == null) {
						names.add(name);
					}
					return null;
				}
			}, ClassReader.SKIP_CODE);
		}
		return names;
	}

	@Implementation
	protected void onTerminate() {
	}
}
