package weaver.fw.com.Rx2Utils.logs;

public interface ILogger {}
