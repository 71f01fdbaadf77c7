package weaver.fw.com.scanning;

public interface IScanDeal {}
