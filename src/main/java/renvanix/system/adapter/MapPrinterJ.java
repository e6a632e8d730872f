/*
 * Serializes a tree of Maps, Lists and scalar values into JSON text. writeJSONStringMap,
 * writeJSONStringValue and writeJSONStringList call each other recursively, and every piece of
 * output goes through doPacket. doPacket appends to an internal buffer when no stream is set, or
 * encodes the piece with the configured charset and writes it to the stream. The buffer is created
 * in the constructor, and getResult returns it only when no stream was set.
 */
package renvanix.system.adapter;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import renvanix.RenvaNixConfig;

public class MapPrinterJ {

	private RenvaNixConfig wqConfig;
	private String charset;
	private OutputStream os;
	private StringBuffer buf;

	public MapPrinterJ(){
		this.commonLoad();
		this.initPacket();
		// The charset is read from the adapter path of the current thread, defaulting to UTF-8.
		this.charset = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/response/charset/@value", "UTF-8");
	}

	private void commonLoad(){
		this.wqConfig=RenvaNixConfig.getInstance	();			
	}

	public StringBuffer getResult() {
		if(this.os == null)
			return this.buf;
		return null;
	}

	private void initPacket(){
		if(this.os == null)
			this.buf = new StringBuffer();
	}

	/**
	 * Each piece is encoded and written separately; the stream is neither flushed nor closed here.
	 */
	private void doPacket(String packet) throws Exception{
		if(this.os == null){
			this.buf.append(packet);
		}else{
			byte[] output = packet.getBytes(this.charset);
			int read = -1;
			this.os.write(output, 0, output.length);
		}
	}

	public void writeJSONStringMap(Map map) throws Exception{
		if(map == null){
			this.doPacket("null");
			return;
		}
		// The first flag emits a comma only between entries, so {a=1, b=x} is written as
		// {"a":1,"b":"x"}.
		boolean first = true;
		Iterator iter = map.entrySet().iterator();
		this.doPacket("{");
		while(iter.hasNext()){
			if(first){
				first = false;
			}else{
				this.doPacket(",");
			}
			Map.Entry entry = (Map.Entry)iter.next();
			this.doPacket("\"");
			// Keys go through String.valueOf, so a null key is written as "null" in quotes.
			this.doPacket(JSONObject.escape(String.valueOf(entry.getKey())));
			this.doPacket("\"");
			this.doPacket(":");
			this.writeJSONStringValue(entry.getValue());
		}
		this.doPacket("}");
	}

	public void writeJSONStringValue(Object value) throws Exception{
		if(value == null){
			this.doPacket("null");
			return;
		}
		if(value instanceof String){
			this.doPacket("\"");
			this.doPacket(JSONValue.escape((String)value));
			this.doPacket("\"");
			return;
		}
		if(value instanceof Double){
			// NaN and infinite values have no JSON form and are written as null.
			if(((Double)value).isInfinite() || ((Double)value).isNaN()){
				this.doPacket("null");
			}else{
				this.doPacket(value.toString());
			}
			return;
		}
		if(value instanceof Float){
			if(((Float)value).isInfinite() || ((Float)value).isNaN()){
				this.doPacket("null");
			}else{
				this.doPacket(value.toString());
			}
			return;
		}
		// Remaining Number types, such as Integer or Long, use their plain toString form.
		if(value instanceof Number){
			this.doPacket(value.toString());
			return;
		}
		if(value instanceof Boolean){
			this.doPacket(value.toString());
			return;
		}
		if(value instanceof Map){
			this.writeJSONStringMap((Map)value);
			return;
		}
		if(value instanceof List){
			this.writeJSONStringList((List)value);
			return;
		}

		// Any other type is written as its toString, escaped and quoted.
		this.doPacket("\"" + JSONValue.escape(value.toString()) + "\"");
	}

	public void writeJSONStringList(List list) throws Exception{
		if(list == null){
			this.doPacket("null");
			return;
		}
		boolean first = true;
		Iterator iter = list.iterator();
		this.doPacket("[");
		while(iter.hasNext()){
			if(first){
				first = false;
			}else{
				this.doPacket(",");
			}
			Object value = iter.next();
			// Null elements are written here directly; writeJSONStringValue would produce the same
			// "null".
			if(value == null){
				this.doPacket("null");
				continue;
			}
			this.writeJSONStringValue(value);
		}
		this.doPacket("]");
	}

	public void setOutputStream(OutputStream os){
		this.os = os;
	}
	
}
