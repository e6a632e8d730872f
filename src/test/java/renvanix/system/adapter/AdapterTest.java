/*
 * Posts XML and JSON bodies to the adapter endpoints and to two deployer servlets, then parses
 * each reply and compares it with maps and lists built by map and list. The plain adapter echoes
 * the data in the format it came in. The bean adapter converts rows through the Row bean named in
 * BEAN_DEF.
 */
package renvanix.system.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.junit.Test;

import renvanix.WebTestSupport;
import renvanix.dataset.reader.ReaderFactory;
import renvanix.dataset.reader.IRequestReader;

public class AdapterTest extends WebTestSupport {

	/**
	 * The list items' id attributes don't become entries, so each row comes back as just its c
	 * value.
	 */
	private static final String XML = "<map><name>kim</name><list id='rows'><map id='0'><c>1</c></map><map id='1'><c>2</c></map></list></map>";

	private static Map map(Object... pairs) {
		Map map = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static List list(Object... items) {
		List list = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			list.add(items[i]);
		}
		return list;
	}

	private static Map parseXml(Response response) throws Exception {
		// Fails with the body as the message on any non-200 status, then parses the XML reply into
		// a Map.
		assertEquals(response.text(), 200, response.status);
		RenvaNixSaxParser parser = new RenvaNixSaxParser();
		parser.parse(response.text());
		return (Map) parser.getResult();
	}

	@Test
	public void xmlComesBackAsTheSameDataInXml() throws Exception {
		Response response = post("adapter", "application/xml", XML.getBytes("UTF-8"));
		assertTrue(response.header("Content-Type").startsWith("application/xml"));
		assertEquals(map("name", "kim", "rows", list(map("c", "1"), map("c", "2"))), parseXml(response));
	}

	@Test
	public void jsonComesBackAsJson() throws Exception {
		String json = "{\"name\":\"kim\",\"rows\":[{\"c\":1},{\"c\":2.5}],\"ok\":true}";
		Response response = post("adapter", "application/json", json.getBytes("UTF-8"));
		assertTrue(response.header("Content-Type").startsWith("application/json"));
		// Compares the parsed JSON objects, so key order and spacing don't matter, but 1, 2.5 and
		// true must survive.
		assertEquals(new JSONParser().parse(json), new JSONParser().parse(response.text()));
	}

	@Test
	public void carriageReturnsInValuesComeBackAsCarriageReturns() throws Exception {
		String xml = "<map><name>a&#13;&#10;b</name></map>";
		// The character references for CR and LF must come back as the two real characters.
		assertEquals(map("name", "a\r\nb"), parseXml(post("adapter", "application/xml", xml.getBytes("UTF-8"))));
	}

	@Test
	public void attributesAndNestedMapsBecomeEntries() throws Exception {
		String xml = "<map code='A'><map id='owner' level='2'><name>lee</name></map><list id='empty'></list></map>";
		// Attributes other than id become entries, a nested map's id becomes its key in the
		// parent, and an empty list stays empty.
		assertEquals(map("code", "A", "owner", map("level", "2", "name", "lee"), "empty", list()), parseXml(post("adapter", "text/xml", xml.getBytes("UTF-8"))));
	}

	private static final String BEAN_XML = "<map><map id='BEAN_DEF'><rows>" + DeployerServlets.Row.class.getName() + "</rows></map><name>kim</name>"
			+ "<list id='rows'><map id='0'><c>1</c><rate>1.50</rate><active>true</active></map><map id='1'><c>2</c><note>n</note></map></list></map>";

	@Test
	public void beanModeOfTheSecondAdapterIsHonouredOnEveryRequest() throws Exception {
		// Converting through Row turns 1.50 into 1.5 and fills the second row's missing rate and
		// active with 0.0 and false. BEAN_DEF is dropped.
		Map expected = map("name", "kim", "rows", list(map("c", "1", "rate", "1.5", "active", "true"), map("c", "2", "rate", "0.0", "active", "false", "note", "n")));
		// Running twice shows that bean mode lasts across requests without affecting the first
		// adapter.
		for (int i = 0; i < 2; i++) {
			assertEquals(expected, parseXml(post("adapter/bean", "application/xml", BEAN_XML.getBytes("UTF-8"))));
			// the first adapter still answers in map mode
			assertTrue(parseXml(post("adapter", "application/xml", BEAN_XML.getBytes("UTF-8"))).containsKey("BEAN_DEF"));
		}
		String json = "{\"BEAN_DEF\":{\"rows\":\"" + DeployerServlets.Row.class.getName() + "\"},\"rows\":[{\"c\":3,\"rate\":2,\"active\":\"true\"}]}";
		Response response = post("adapter/bean", "application/json", json.getBytes("UTF-8"));
		// The string true becomes a boolean and 2 becomes 2.0, matching the types Row declares.
		assertEquals(new JSONParser().parse("{\"rows\":[{\"c\":3,\"rate\":2.0,\"active\":true}]}"), new JSONParser().parse(response.text()));
	}

	@Test
	public void beanModeWithoutABeanDefinitionOrWithAValueThatDoesNotFitFails() throws Exception {
		// A missing BEAN_DEF, or 2.5 for the int field c, gives status 500.
		assertEquals(500, post("adapter/bean", "application/xml", XML.getBytes("UTF-8")).status);
		String wrong = BEAN_XML.replace("<c>2</c>", "<c>2.5</c>");
		assertEquals(500, post("adapter/bean", "application/xml", wrong.getBytes("UTF-8")).status);
	}

	@Test
	public void adapterFilterConvertsAroundTheDeployersServlet() throws Exception {
		Response response = post("deployer/filtered", "application/xml", XML.getBytes("UTF-8"));
		// Filtered adds seen to the map the filter decoded, and the whole map comes back as XML.
		assertEquals(map("name", "kim", "seen", "yes", "rows", list(map("c", "1"), map("c", "2"))), parseXml(response));
	}

	@Test
	public void dataSetReadAndMapToXmlReturnTheSameData() throws Exception {
		String body = "<map id=''><name value='kim' /><vector id='rows'><map id='0' ><c value='1' /></map><map id='1' ><c value='2' /></map></vector></map>";
		Response response = post("deployer/dataset", "application/xml", body.getBytes("UTF-8"));
		IRequestReader reader = ReaderFactory.getReader(ReaderFactory.XML);
		reader.read(response.text(), null);
		assertEquals(map("name", "kim", "rows", list(map("c", "1"), map("c", "2"))), reader.getResult());

		// With WQ_valueNode set to v, the value is read from attribute v, but the reply still
		// writes value. WQ_DataType 9 gives 500.
		Response named = post("deployer/dataset", "application/xml", "<map id=''><name v='lee' /></map>".getBytes("UTF-8"), "WQ_valueNode", "v");
		assertTrue(named.text(), named.text().contains("<name value='lee' />"));
		assertEquals(500, post("deployer/dataset", "application/xml", body.getBytes("UTF-8"), "WQ_DataType", "9").status);
	}
}
