package weaver.fw.com.util;

/**
 * Kinds of conversation drafts.
 */
public enum DraftType {
	TEXT_DRAFT
}
