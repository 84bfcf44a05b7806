/*
 * Builds a SafeBoxMoveInResult from a move-in response. Each returned file item is converted by
 * DiskFileItemConverter and each dir item by DiskDirItemConverter, in response order, into
 * fileList and dirList.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import converter.DiskDirItemConverter;
import converter.DiskFileItemConverter;
import model.SafeBoxMoveInResult;

public class SafeBoxMoveInConverter implements Converter<SafeBoxMoveInResult, VelneliaClient.SafeBoxMoveInMsgRsp> {
    @Override
    public SafeBoxMoveInResult convert(VelneliaClient.SafeBoxMoveInMsgRsp  msgRsp ) {
        SafeBoxMoveInResult in = new SafeBoxMoveInResult();
        if(msgRsp != null) {
            // Each list is allocated at its exact size only when the response has entries. An
            // empty list in the response, or a null response, leaves fileList or dirList at
            // whatever value the result object starts with, so callers must not assume a non-null
            // list.
            if(msgRsp.file_list.size() > 0){
                in.fileList = new ArrayList<>(msgRsp.file_list.size());
                DiskFileItemConverter diskFileItemConverter = new DiskFileItemConverter();
                for(VelneliaClient.DiskSimpleFileItemResult item : msgRsp.file_list.getList()){
                    in.fileList.add(diskFileItemConverter.convert(item));
                }
            }

            if(msgRsp.dir_list.size() > 0){
                in.dirList = new ArrayList<>(msgRsp.dir_list.size());
                DiskDirItemConverter diskDirItemConverter = new DiskDirItemConverter();
                for(VelneliaClient.DiskSimpleDirItemResult item : msgRsp.dir_list.getList()){
                    in.dirList.add(diskDirItemConverter.convert(item));
                }
            }
        }

        return in;
    }
}
