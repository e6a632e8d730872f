package renvanix.http.controller.grid.excel.write;

import org.w3c.dom.Document;

/**
 * The format of each returned string is left to the implementation.
 */
public interface IExternalGridDataProvider{
  /**
   * grid column별 데이터를 외부 디비에서 가져와서 String array로 준다.
   * @param doc : 컬럼정보를 가진다. 로컬 디비연결시 필요한 자원 info를 파악할수 있다. 
   * @return String[] : 로컬디비에서 가져왔다면 ,로 컬럼별 구분되고, /로 로우별 구분된다. 실제 구현체에서 정의하면 되므로 쓰기 나름이다.
   */
  public String[] getData(Document doc) throws Exception;
}
