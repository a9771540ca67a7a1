/* Stand-in for the framework's codeless configuration record: a small working replacement. */
package kd.ebg.egf.common.model.codeless;

/**
 * 无代码配置（实体 ebg_codeless）：请求模板、应答解析配置与分页规则。
 * A codeless configuration: request template, reply parsing config and paging rules.
 */
public class CodeLess {

    /** 是否分页 */
    private Boolean needPage;
    /** 首页标识 */
    private String firstPage;
    /** 请求报文模板 */
    private String requestTemplate;
    /** 应答解析配置（JSON） */
    private String responseConfig;
    /** 下一页标识在应答中的路径；空则页码加一 */
    private String nextPagePath;
    /** 末页标志在应答中的路径 */
    private String lastPagePath;
    /** 末页标志取值 */
    private String lastPageValue;
    /** 总页数在应答中的路径 */
    private String totalPagePath;

    public Boolean getNeedPage() {
        return needPage;
    }

    public void setNeedPage(Boolean needPage) {
        this.needPage = needPage;
    }

    public String getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(String firstPage) {
        this.firstPage = firstPage;
    }

    public String getRequestTemplate() {
        return requestTemplate;
    }

    public void setRequestTemplate(String requestTemplate) {
        this.requestTemplate = requestTemplate;
    }

    public String getResponseConfig() {
        return responseConfig;
    }

    public void setResponseConfig(String responseConfig) {
        this.responseConfig = responseConfig;
    }

    public String getNextPagePath() {
        return nextPagePath;
    }

    public void setNextPagePath(String nextPagePath) {
        this.nextPagePath = nextPagePath;
    }

    public String getLastPagePath() {
        return lastPagePath;
    }

    public void setLastPagePath(String lastPagePath) {
        this.lastPagePath = lastPagePath;
    }

    public String getLastPageValue() {
        return lastPageValue;
    }

    public void setLastPageValue(String lastPageValue) {
        this.lastPageValue = lastPageValue;
    }

    public String getTotalPagePath() {
        return totalPagePath;
    }

    public void setTotalPagePath(String totalPagePath) {
        this.totalPagePath = totalPagePath;
    }
}
