package com.qq.qcloud.proto;

/**
 * The answer to adding a note: the id the server gave the note.
 */
public class AddNoteResponse {
    private final String fileId;

    public AddNoteResponse(VelneliaClient.NoteAddRsp rsp) {
        this.fileId = rsp.note_id.get();
    }

    public String getFileId() {
        return fileId;
    }
}
