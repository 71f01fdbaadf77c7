package weaver.fw.com;

public interface DataCallBack {}
