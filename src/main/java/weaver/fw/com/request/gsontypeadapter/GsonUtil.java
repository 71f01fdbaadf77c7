package weaver.fw.com.request.gsontypeadapter;

public class GsonUtil {}
