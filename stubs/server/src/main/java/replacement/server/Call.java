// Replacement server standing in for the app's web API (and feedback mail), written from the app's callers
// (utils/Http and its users): one HTTP exchange, read in the forms the app sends (query string, form body,
// multipart body) and answered the way the app reads it (JSON as UTF-8 with \\u escapes, files with ranges).
package replacement.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Call {

	/** One part of a multipart body. */
	static final class Part {
		final String name;
		final String fileName;
		final byte[] data;

		Part(String name, String fileName, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}
	}

	final HttpExchange exchange;
	final String method;
	final String path;
	int status;
	private final Map<String, String> query;
	private Map<String, String> fields;
	private Map<String, Part> parts;

	Call(HttpExchange exchange) {
		this.exchange = exchange;
		this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
		this.path = exchange.getRequestURI().getPath();
		this.query = decodePairs(exchange.getRequestURI().getRawQuery());
	}

	String query(String name) {
		return query.get(name);
	}

	boolean hasQuery(String name) {
		return query.containsKey(name);
	}

	/** The ?token= the app appends raw to some URLs ("" when it has none). */
	String token() {
		String token = query.get("token");
		return token == null ? "" : token;
	}

	/** A field of the form or multipart body (a bare "name" without "=" gives null). */
	String param(String name) throws IOException {
		readBody();
		return fields.get(name);
	}

	/** A file part of a multipart body. */
	Part file(String name) throws IOException {
		readBody();
		Part part = parts.get(name);
		return part != null && part.fileName != null ? part : null;
	}

	private void readBody() throws IOException {
		if (fields != null) {
			return;
		}
		fields = new LinkedHashMap<>();
		parts = new LinkedHashMap<>();
		byte[] raw;
		try (InputStream in = exchange.getRequestBody()) {
			raw = in.readAllBytes();
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			parseMultipart(raw, attribute(type, "boundary"));
		} else {
			fields.putAll(decodePairs(new String(raw, StandardCharsets.ISO_8859_1)));
		}
	}

	private static Map<String, String> decodePairs(String text) {
		Map<String, String> pairs = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return pairs;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				pairs.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), null);
			} else {
				pairs.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return pairs;
	}

	private void parseMultipart(byte[] raw, String boundary) {
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(raw, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
				break;
			}
			if (start + 1 < raw.length && raw[start] == '\r' && raw[start + 1] == '\n') {
				start += 2;
			}
			int next = indexOf(raw, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next >= 2 && raw[next - 2] == '\r' && raw[next - 1] == '\n' ? next - 2 : next;
			int headersEnd = indexOf(raw, headerEnd, start);
			if (headersEnd >= 0 && headersEnd <= end) {
				String headers = new String(raw, start, headersEnd - start, StandardCharsets.UTF_8);
				String disposition = null;
				String contentType = null;
				for (String line : headers.split("\r\n")) {
					String lower = line.toLowerCase(Locale.ROOT);
					if (lower.startsWith("content-disposition:")) {
						disposition = line;
					} else if (lower.startsWith("content-type:")) {
						contentType = line;
					}
				}
				String name = disposition == null ? null : attribute(disposition, "name");
				if (name != null) {
					byte[] data = Arrays.copyOfRange(raw, headersEnd + headerEnd.length, end);
					String fileName = attribute(disposition, "filename");
					parts.put(name, new Part(name, fileName, data));
					if (fileName == null) {
						String charset = contentType == null ? null : attribute(contentType, "charset");
						Charset cs = charset != null && Charset.isSupported(charset) ? Charset.forName(charset)
								: StandardCharsets.UTF_8;
						fields.put(name, new String(data, cs));
					}
				}
			}
			pos = next;
		}
	}

	private static String attribute(String header, String key) {
		Matcher m = Pattern.compile("(?i)[;:]\\s*" + key + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Answers {"status","message"[,"data"]}; the status is sent as given (the app reads "200" or 200). */
	void reply(Object status, String message, Object data) throws IOException {
		Map<String, Object> body = map("status", status, "message", message);
		if (data != null) {
			body.put("data", data);
		}
		send(200, json(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	void send(int code, byte[] data, String contentType) throws IOException {
		status = code;
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if ("HEAD".equals(method)) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	void fail(int code) throws IOException {
		send(code, new byte[0], "text/plain; charset=utf-8");
	}

	/** Sends a file with Content-Length, honouring a single "Range: bytes=a-b" (206). */
	void sendFile(File file, String contentType) throws IOException {
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String[] ends = range.substring(6).trim().split("-", 2);
			try {
				if (ends[0].isEmpty()) {
					from = Math.max(0, length - Long.parseLong(ends[1].trim()));
				} else {
					from = Long.parseLong(ends[0].trim());
					if (ends.length > 1 && !ends[1].trim().isEmpty()) {
						to = Math.min(to, Long.parseLong(ends[1].trim()));
					}
				}
			} catch (NumberFormatException e) {
				from = 0;
				to = length - 1;
			}
			if (from >= length || from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				fail(416);
				return;
			}
			code = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		long count = to - from + 1;
		status = code;
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if ("HEAD".equals(method)) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, count == 0 ? -1 : count);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(from);
			byte[] buffer = new byte[16384];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				count -= n;
			}
		}
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** JSON text of maps, collections, strings, numbers and booleans; non-ASCII is written as \\uXXXX. */
	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			quote(sb, value.toString());
		}
	}

	private static void quote(StringBuilder sb, String text) {
		sb.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
