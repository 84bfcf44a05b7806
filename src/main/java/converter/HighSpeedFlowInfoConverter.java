package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import listing.TreeSummary;

import java.util.ArrayList;

public class HighSpeedFlowInfoConverter implements Converter<TreeSummary, VelneliaClient.HighSpeedFlowInfoMsg> {
    @Override
    public TreeSummary convert(VelneliaClient.HighSpeedFlowInfoMsg rsp) {
        TreeSummary tree = new TreeSummary();
        tree.totalSize = rsp.total_flow_size.b();
        tree.usedSize = rsp.used_flow_size.b();
        FlowItemInfoConverter converter = new FlowItemInfoConverter();
        // couponFlowInfos is always a list, empty when there are no coupon entries, unlike the
        // other converters that leave lists null.
        tree.couponFlowInfos = new ArrayList<>(rsp.coupon_high_speed_flow_info.i());
        for (VelneliaClient.FlowItemInfoMsg src : rsp.coupon_high_speed_flow_info.e()) {
            tree.couponFlowInfos.add(converter.convert(src));
        }
        // The VIP entry is converted with the same converter as the coupon entries.
        tree.vipFlowInfo = converter.convert(rsp.vip_high_speed_flow_info.get());
        return tree;
    }
}
