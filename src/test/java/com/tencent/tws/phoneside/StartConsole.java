/*
 * Runs the app as an interactive console inside Robolectric. main() runs the single test through
 * JUnitCore and exits with 0 or 1. The test connects the watch, reads one command per input line,
 * sends it, and prints each newly sent message. Structs are built from JSON by reflection over
 * public non-static fields (fromJson and value) and printed back as JSON by toJson. nPrinted
 * carries the number of messages already printed from call to call, so each is printed once.
 */
package com.tencent.tws.phoneside;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.qq.taf.jce.JceStruct;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;

/**
 * The program's start as README.md gives it: Robolectric creates the Application from the
 * manifest, the stand-in watch connects, then each line of standard input is a command from the
 * watch, `<cmd id> [<struct simple name> <JSON of its public fields>]`; every command the program
 * sends to the watch is printed with its struct's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class StartConsole {
	/**
	 * Prefixes tried in order by structClass; the first that yields a loadable class wins.
	 */
	private static final String[] PACKAGES = { "com.tencent.tws.proto.", "TRom.", "com.qq.TRom." };

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartConsole.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		WatchStandIn oWatch = WatchStandIn.get();
		oWatch.connect();
		// Prints what the connection itself sent before any input and keeps that count as the
		// starting point.
		int nPrinted = printSent(oWatch, 0);
		BufferedReader oIn = new BufferedReader(new InputStreamReader(System.in));
		for (String strLine; (strLine = oIn.readLine()) != null;) {
			strLine = strLine.trim();
			if (strLine.isEmpty()) {
				continue;
			}
			try {
				// The limit of 3 keeps the JSON, which may contain spaces, in one piece: `7 Foo
				// {"a": 1, "b": 2}` splits into "7", "Foo" and the whole JSON text.
				String[] parts = strLine.split("\\s+", 3);
				JceStruct oStruct = null;
				// A line with only an id sends a null struct; a struct name without JSON builds
				// the struct with its constructor's field values.
				if (parts.length > 1) {
					oStruct = (JceStruct) fromJson(structClass(parts[1]),
							parts.length > 2 ? new JSONObject(parts[2]) : new JSONObject());
				}
				oWatch.sendToPhone(Integer.parseInt(parts[0]), oStruct);
				nPrinted = printSent(oWatch, nPrinted);
			} catch (Exception e) {
				System.out.println("! " + e);
			}
		}
	}

	private static int printSent(WatchStandIn oWatch, int nPrinted) throws Exception {
		// settle() runs queued main-looper work for about 300 ms, so replies caused by the last
		// command reach sent() before printing.
		TestUtil.settle();
		List<TwsMsg> sent = oWatch.sent();
		for (TwsMsg oMsg : sent.subList(nPrinted, sent.size())) {
			JceStruct oStruct = oMsg.struct();
			System.out.println("-> " + oMsg.cmd() + (oStruct == null ? ""
					: " " + oStruct.getClass().getSimpleName() + " " + toJson(oStruct)));
		}
		System.out.flush();
		// The new size becomes the start index for the next call.
		return sent.size();
	}

	private static Class<?> structClass(String strName) throws ClassNotFoundException {
		for (String strPackage : PACKAGES) {
			try {
				return Class.forName(strPackage + strName);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		// Reached only when no prefix gives a class with this simple name.
		throw new ClassNotFoundException(strName);
	}

	private static Object fromJson(Class<?> oClass, JSONObject oJson) throws Exception {
		// Needs a no-argument constructor; JSON keys with no matching public field are ignored,
		// and fields absent from the JSON keep their constructed values.
		Object oStruct = oClass.getDeclaredConstructor().newInstance();
		for (Field oField : publicFields(oClass)) {
			if (oJson.has(oField.getName())) {
				oField.set(oStruct, value(oField.getType(), oField.getGenericType(), oJson.get(oField.getName())));
			}
		}
		return oStruct;
	}

	/**
	 * Converts one JSON value to a field's type. Objects recurse into fromJson, and arrays become
	 * byte[] or an ArrayList of the element type. Numbers are narrowed to the target number type,
	 * and anything else, such as strings and booleans, is returned unchanged.
	 */
	private static Object value(Class<?> oType, java.lang.reflect.Type oGeneric, Object oJson) throws Exception {
		if (oJson instanceof JSONObject) {
			return fromJson(oType, (JSONObject) oJson);
		}
		if (oJson instanceof JSONArray) {
			JSONArray oArray = (JSONArray) oJson;
			if (oType == byte[].class) {
				byte[] bytes = new byte[oArray.length()];
				for (int i = 0; i < bytes.length; i++) {
					// Each element is cast to byte, so 255 becomes -1.
					bytes[i] = (byte) oArray.getInt(i);
				}
				return bytes;
			}
			// Arrays other than byte[] need a parameterized field type such as List<Foo>, whose
			// element type must itself be a plain class.
			java.lang.reflect.Type oElem = ((ParameterizedType) oGeneric).getActualTypeArguments()[0];
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < oArray.length(); i++) {
				list.add(value((Class<?>) oElem, oElem, oArray.get(i)));
			}
			return list;
		}
		// int and long match both primitive and boxed types; short, byte, double and float match
		// only the primitive.
		if (oType == int.class || oType == Integer.class) return ((Number) oJson).intValue();
		if (oType == long.class || oType == Long.class) return ((Number) oJson).longValue();
		if (oType == short.class) return ((Number) oJson).shortValue();
		if (oType == byte.class) return ((Number) oJson).byteValue();
		if (oType == double.class) return ((Number) oJson).doubleValue();
		if (oType == float.class) return ((Number) oJson).floatValue();
		return oJson;
	}

	/**
	 * Byte arrays print as their length only, e.g. "<3 bytes>", so large payloads stay readable;
	 * null becomes JSON null, and numbers and strings are put unchanged.
	 */
	private static Object toJson(Object oValue) throws Exception {
		if (oValue instanceof JceStruct) {
			JSONObject oJson = new JSONObject();
			for (Field oField : publicFields(oValue.getClass())) {
				oJson.put(oField.getName(), toJson(oField.get(oValue)));
			}
			return oJson;
		}
		if (oValue instanceof byte[]) {
			return "<" + ((byte[]) oValue).length + " bytes>";
		}
		if (oValue instanceof Collection) {
			JSONArray oArray = new JSONArray();
			for (Object o : (Collection<?>) oValue) {
				oArray.put(toJson(o));
			}
			return oArray;
		}
		if (oValue instanceof Map) {
			JSONObject oJson = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) oValue).entrySet()) {
				oJson.put(String.valueOf(e.getKey()), toJson(e.getValue()));
			}
			return oJson;
		}
		return oValue == null ? JSONObject.NULL : oValue;
	}

	private static List<Field> publicFields(Class<?> oClass) {
		List<Field> fields = new ArrayList<Field>();
		// getFields returns public fields including inherited ones; static fields are dropped so
		// only instance data is read or set.
		for (Field oField : oClass.getFields()) {
			if (!Modifier.isStatic(oField.getModifiers())) {
				fields.add(oField);
			}
		}
		return fields;
	}
}
