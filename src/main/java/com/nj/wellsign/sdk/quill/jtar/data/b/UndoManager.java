/*
 * Keeps separate undo and redo stacks for each page id, each a LinkedList whose first element is
 * the newest entry. Every record method builds a command for the page, gives it the current host,
 * pushes it onto that page's undo stack, clears the page's redo stack, trims history, and only
 * then applies the command. undo pops a command, reverts it and pushes it onto redo; redo does the
 * reverse with apply. setHost should come before recording, since commands receive whatever host
 * is set at that moment.
 */
package com.nj.wellsign.sdk.quill.jtar.data.b;

import com.nj.wellsign.sdk.quill.EditorHost;
import com.nj.wellsign.sdk.quill.Graphics;
import com.nj.wellsign.sdk.quill.HistoryRecorder;
import com.nj.wellsign.sdk.quill.PageContent;
import com.nj.wellsign.sdk.quill.jtar.write.HistoryTarget;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 撤销管理器
 */
public class UndoManager implements HistoryRecorder , HistoryTarget {
    
    /**
     * Each list acts as a stack: addFirst pushes and pollFirst pops, so index 0 is the most recent
     * command.
     */
    private Map<Integer, LinkedList<UndoableCommand>> undoStacks = new HashMap<>();
    private Map<Integer, LinkedList<UndoableCommand>> redoStacks = new HashMap<>();

    /**
     * Commands created before setHost is called receive a null host.
     */
    private EditorHost host;
    /**
     * Set by successful undo and redo only; this class never clears it, and recording does not set
     * it.
     */
    public boolean dirty;


    public static UndoManager create() {
        UndoManager undoManager = new UndoManager();
        return undoManager;
    }

    public void setHost(EditorHost host) {
        this.host = host;
    }
    
    /**
     * Returns false without changing content when the page has nothing to undo; empty stacks are
     * still created for an unseen page id.
     */
    public boolean undo(final int pageId) {
        LinkedList<UndoableCommand> currentUndoStack = undoStacks.get(pageId);
        if (currentUndoStack == null) {
            currentUndoStack = new LinkedList<UndoableCommand>();
            undoStacks.put(pageId, currentUndoStack);
        }
        LinkedList<UndoableCommand> currentRedoStack = redoStacks.get(pageId);
        if (currentRedoStack == null) {
            currentRedoStack = new LinkedList<UndoableCommand>();
            redoStacks.put(pageId, currentRedoStack);
        }
        
        UndoableCommand item = currentUndoStack.pollFirst();
        
        if (item != null) {
            dirty = true;
            item.revert();
            // With undo stack [B, A], B newest, two undos leave redo as [A, B], so redo reapplies
            // A before B.
            currentRedoStack.addFirst(item);
            return true;
        }
        return false;
    }
    
    public EditorHost getHost() {
        return host;
    }

    /**** 实现了撤销和重做，还有接受绘图事件等事件 ****/
    @Override
    public void recordDraw(PageContent page, int pageId, Graphics graphics) {
        // Records and performs a draw in one call: the drawing happens in cmd.apply at the end,
        // after the command is stacked.
        DrawCommand cmd = new DrawCommand(page, graphics);
        cmd.setHost(host);
        LinkedList<UndoableCommand> currentUndoStack = undoStacks.get(pageId);
        if (currentUndoStack == null) {
           currentUndoStack = new LinkedList<UndoableCommand>();
           undoStacks.put(pageId, currentUndoStack);
        }
        LinkedList<UndoableCommand> currentRedoStack = redoStacks.get(pageId);
        if (currentRedoStack == null) {
            currentRedoStack = new LinkedList<UndoableCommand>();
            redoStacks.put(pageId, currentRedoStack);
        }

        currentUndoStack.addFirst(cmd);
        // A new action invalidates redo: after undoing B, recording C drops B, which can no longer
        // be redone.
        currentRedoStack.clear();
        
        trimHistory(pageId);
        cmd.apply();
    }

    @Override
    public void recordStroke(PageContent page, int pageId, Graphics graphics) {
        // Same push, clear, trim and apply sequence as recordDraw, with a StrokeCommand.
        StrokeCommand cmd = new StrokeCommand(page, graphics);
        cmd.setHost(host);
        LinkedList<UndoableCommand> currentUndoStack = undoStacks.get(pageId);
        if (currentUndoStack == null) {
            currentUndoStack = new LinkedList<UndoableCommand>();
            undoStacks.put(pageId, currentUndoStack);
        }
        LinkedList<UndoableCommand> currentRedoStack = redoStacks.get(pageId);
        if (currentRedoStack == null) {
            currentRedoStack = new LinkedList<UndoableCommand>();
            redoStacks.put(pageId, currentRedoStack);
        }

        currentUndoStack.addFirst(cmd);
        currentRedoStack.clear();
        
        trimHistory(pageId);
        cmd.apply();
    }

    @Override
    public void recordBatch(PageContent page, int pageId) {
        // HistoryEntry copies the page's current strokes and annotation items here, so apply
        // removes what the page holds now and undo restores it.
        HistoryEntry batch = new HistoryEntry(page);
        batch.setHost(host);
        LinkedList<UndoableCommand> currentUndoStack = undoStacks.get(pageId);
        if (currentUndoStack == null) {
            currentUndoStack = new LinkedList<UndoableCommand>();
            undoStacks.put(pageId, currentUndoStack);
        }
        LinkedList<UndoableCommand> currentRedoStack = redoStacks.get(pageId);
        if (currentRedoStack == null) {
            currentRedoStack = new LinkedList<UndoableCommand>();
            redoStacks.put(pageId, currentRedoStack);
        }

        currentUndoStack.addFirst(batch);
        currentRedoStack.clear();
        
        trimHistory(pageId);
        batch.apply();
    }

    @Override
    public void recordClear(PageContent page, int pageId) {
        // A clear is recorded like any other action, so it can be undone and discards the
        // page's redo history.
        ClearCommand cmd = new ClearCommand(page, pageId, true);
        cmd.setHost(host);
        LinkedList<UndoableCommand> currentUndoStack = undoStacks.get(pageId);
        if (currentUndoStack == null) {
            currentUndoStack = new LinkedList<UndoableCommand>();
            undoStacks.put(pageId, currentUndoStack);
        }
        LinkedList<UndoableCommand> currentRedoStack = redoStacks.get(pageId);
        if (currentRedoStack == null) {
            currentRedoStack = new LinkedList<UndoableCommand>();
            redoStacks.put(pageId, currentRedoStack);
        }

        currentUndoStack.addFirst(cmd);
        currentRedoStack.clear();

        trimHistory(pageId);
        cmd.apply();
    }
    
    private void trimHistory(int pageId) {
        LinkedList<UndoableCommand> currentUndoStack = undoStacks.get(pageId);
        if (currentUndoStack == null) {
            currentUndoStack = new LinkedList<UndoableCommand>();
            undoStacks.put(pageId, currentUndoStack);
        }
        LinkedList<UndoableCommand> currentRedoStack = redoStacks.get(pageId);
        if (currentRedoStack == null) {
            currentRedoStack = new LinkedList<UndoableCommand>();
            redoStacks.put(pageId, currentRedoStack);
        }
        
        //每页最多保留50步
        while (currentUndoStack.size() > 50) {
            // Newest entries sit at the front, so removeLast evicts the oldest: recording a 51st
            // command on a page makes the first one impossible to undo.
            currentUndoStack.removeLast();
        }
        
        while (currentRedoStack.size() > 50) {
            currentRedoStack.removeLast();
        }
    }

    /**
     * Mirror of undo: reapplies the newest undone command and moves it back onto the undo stack;
     * returns false when nothing on that page has been undone since the last recorded action.
     */
    public boolean redo(int pageId) {
        
        LinkedList<UndoableCommand> currentUndoStack = undoStacks.get(pageId);
        if (currentUndoStack == null) {
            currentUndoStack = new LinkedList<UndoableCommand>();
            undoStacks.put(pageId, currentUndoStack);
        }
        LinkedList<UndoableCommand> currentRedoStack = redoStacks.get(pageId);
        if (currentRedoStack == null) {
            currentRedoStack = new LinkedList<UndoableCommand>();
            redoStacks.put(pageId, currentRedoStack);
        }
        
        UndoableCommand item = currentRedoStack.pollFirst();
        if (item != null) {
            dirty = true;
            item.apply();
            currentUndoStack.addFirst(item);
            return true;
        }
        return false;
    }
}
