/*
 * Turns a local Msg into the protobuf Pb.Msg used on the wire, and builds a Pb.Ack from a message
 * id. The body bytes come from MsgManager.getMsgData. Metadata and at entries are copied in array
 * order.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.google.protobuf.ByteString;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.MsgMetadata;
import com.gardelia.qiaoliantong.pb.Pb;
import com.gardelia.qiaoliantong.utils.LogUtils;

public class PbMsgManager {
  public Pb.Msg buildPbMsgFromMsg(Msg msg) {
    MsgManager msgManager = new MsgManager();
    // The int type maps to Pb.Msg.Type by number; a number with no enum constant makes valueOf
    // return null, which the builder's setter rejects.
    Pb.Msg.Builder msgBuilder = Pb.Msg.newBuilder()
            .setFrom(msg.getFromUser().getId())
            .setTo(msg.getChatId())
            .setTp(Pb.Msg.Type.valueOf(msg.getType()))
            .setCt(msg.getCt());
    // For type 8, the description is set to a localized prompt to update the app, followed by a
    // download address.
    if (msg.getType() == 8) {
      LogUtils.info("modify pbMsg desc");
      msgBuilder.setDesc(MyApp.instance.getString(R.string.please_update_to_the_latest_version) + "http://a.app.qq.com/o/simple.jsp?pkgname=com.gardelia.qiaoliantong");
    }
    //generate message data
    msgBuilder.setD(ByteString.copyFrom(msgManager.getMsgData(msg)));
    // Null or empty metadata and at arrays are skipped, so those repeated fields stay empty.
    if (msg.getMetadata() != null && msg.getMetadata().length > 0) {
      MsgMetadata metadata = null;
      for (int i = 0; i < msg.getMetadata().length; i++) {
        metadata = msg.getMetadata()[i];
        Pb.Meta.Builder metadataBuilder = Pb.Meta.newBuilder().setTxt(metadata.getTxt());
        metadataBuilder.setTp(Pb.Meta.Type.valueOf(metadata.getType()));
        msgBuilder.addMeta(metadataBuilder);
      }
    }
    if (msg.getAt() != null && msg.getAt().length > 0) {
      for (int i = 0; i < msg.getAt().length; i++) {
        msgBuilder.addAt(msg.getAt()[i]);
      }
    }
    return msgBuilder.build();
  }

  public Pb.Ack buildAckFromMsgId(String msgId) {
    Pb.Ack ack = Pb.Ack.newBuilder().setId(msgId).build();
    return ack;
  }
}
