package stubserver;

import static stubserver.Store.find;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The merchant service (merchant/...): bank names, trade parameters and MCC codes for the entry
 * form; a merchant entered by a terminal partner (merchant/purchase) gets a merchant number, one
 * store and state 0 (修改未完成); its pictures are Qiniu keys saved per store
 * (merchant/resource/upload|delete); merchant/commit checks the pictures its type needs and puts it
 * under review (state 2). State 3 is approved; the list's state -1 asks for all the others.
 * Picture urls are files/KEY of this server (see QiniuArea).
 */
public class SposArea implements Area {

    /** Form fields every entry needs, with the name the error message gives. */
    private static final Map<String, String> REQUIRED = new LinkedHashMap<>();
    /** The fields a corporate entry (incomType 2) needs too. */
    private static final Map<String, String> CORP_REQUIRED = new LinkedHashMap<>();

    static {
        REQUIRED.put("bnkAcnm", "开户名称");
        REQUIRED.put("stlOac", "结算账户");
        REQUIRED.put("wcLbnkNo", "开户行");
        REQUIRED.put("stoeNm", "门店名称");
        REQUIRED.put("stoeCntNm", "联系人姓名");
        REQUIRED.put("stoeCntTel", "联系人电话");
        REQUIRED.put("smsCode", "验证码");
        REQUIRED.put("mailbox", "邮箱");
        REQUIRED.put("mccCd", "商户类别");
        REQUIRED.put("stoeAreaCod", "经营地址");
        REQUIRED.put("stoeAdds", "门店地址");
        CORP_REQUIRED.put("crpNm", "法人姓名");
        CORP_REQUIRED.put("crpIdNo", "法人身份证号");
        CORP_REQUIRED.put("crpExpDt", "法人证件有效期");
        CORP_REQUIRED.put("bseLiceNm", "营业执照名称");
        CORP_REQUIRED.put("mercAdds", "营业执照注册地址");
        CORP_REQUIRED.put("busExpDt", "营业执照有效期");
        CORP_REQUIRED.put("busLicNo", "营业执照注册号");
    }

    private String filesUrl;

    @Override
    public void register(StubServer server) {
        filesUrl = server.baseUrl() + "/files/";
        server.route("merchant/bankname/query", call -> call.store.list("sposBanks"));
        server.route("merchant/pay/config", call -> call.store.map("sposPayConfig"));
        server.route("merchant/mcc/list", this::mccList);
        server.route("merchant/purchase", this::purchase);
        server.route("merchant/resource/upload", this::saveResource);
        server.route("merchant/resource/delete", this::deleteResource);
        server.route("merchant/commit", this::commit);
        server.route("merchant/list", this::list);
        server.route("merchant/info", this::info);
        server.route("merchant/stoe/list", this::stores);
        server.route("merchant/stoe/info", this::storeInfo);
        server.route("merchant/stoetrm/info", this::productInfo);
    }

    /** The MCC entries under the "id" param ("0" for the first level), as SposMcc. */
    private Object mccList(Call call) {
        return ZoneArea.children(call.store.list("sposMccs"), call.param("id"));
    }

    private Object purchase(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject agent = user.getAsJsonObject("agent");
        if (agent == null || !agent.has("zhongduanState") || agent.get("zhongduanState").getAsInt() != 0) {
            throw new ApiException(1, "请先成为终端合伙人");
        }
        boolean corp = "2".equals(call.param("incomType"));
        if (!corp && !"1".equals(call.param("incomType"))) {
            throw new ApiException(1, "进件类型错误");
        }
        for (Map.Entry<String, String> field : REQUIRED.entrySet()) {
            call.require(field.getKey(), "请填写" + field.getValue());
        }
        boolean toPrivate = !"0".equals(call.param("stlSign"));
        if (corp) {
            for (Map.Entry<String, String> field : CORP_REQUIRED.entrySet()) {
                call.require(field.getKey(), "请填写" + field.getValue());
            }
        }
        if (toPrivate) {
            call.require("icrpIdNo", "请填写身份证号");
            call.require("crpExpDtTmp", "请填写身份证有效期");
        }
        JsonObject bank = find(call.store.list("sposBanks"), "wc_lbnk_no", call.param("wcLbnkNo"));
        if (bank == null) {
            throw new ApiException(1, "开户行不存在");
        }
        JsonObject mcc = find(call.store.list("sposMccs"), "id", call.param("mccCd"));
        if (mcc == null || !mcc.get("parentId").getAsString().equals(call.param("mccTyp"))) {
            throw new ApiException(1, "商户类别不存在");
        }
        long id = call.store.nextId();
        JsonObject merchant = new JsonObject();
        merchant.addProperty("merchantId", String.valueOf(id));
        merchant.addProperty("mercId", String.format("8%014d", id));
        merchant.addProperty("owner", user.get("phone").getAsString());
        merchant.addProperty("incomType", corp ? 2 : 1);
        merchant.addProperty("stlSign", toPrivate ? 1 : 0);
        merchant.addProperty("state", 0);
        merchant.addProperty("remark", "");
        merchant.addProperty("createTime", System.currentTimeMillis());
        // A tiny merchant has no licence: it is named by its store and its account holder.
        merchant.addProperty("bseLiceNm", corp ? call.param("bseLiceNm") : call.param("stoeNm"));
        merchant.addProperty("crpNm", corp ? call.param("crpNm") : call.param("bnkAcnm"));
        merchant.addProperty("crpIdNo", corp ? call.param("crpIdNo") : call.param("icrpIdNo"));
        merchant.addProperty("crpExpDt", corp ? call.param("crpExpDt") : call.param("crpExpDtTmp"));
        merchant.addProperty("mercAdds", corp ? call.param("mercAdds") : call.param("stoeAdds"));
        for (String key : new String[]{"busLicNo", "busExpDt", "bnkAcnm", "stlOac", "icrpIdNo", "crpExpDtTmp", "mailbox"}) {
            merchant.addProperty(key, call.param(key));
        }
        merchant.addProperty("wcLbnkNm", bank.get("lbnk_nm").getAsString());
        JsonObject store = new JsonObject();
        store.addProperty("merchantStoeId", String.valueOf(call.store.nextId()));
        for (String key : new String[]{"stoeNm", "stoeCntNm", "stoeCntTel", "stoeAdds", "adds", "mercProv",
                "mercCity", "stoeAreaCod", "supMccCd", "mccTyp", "mccCd", "mccNm", "trmRec"}) {
            store.addProperty(key, call.param(key));
        }
        store.addProperty("scanTrmRec", "Y".equals(call.param("alipayFlg")) ? call.param("trmRec") : "0");
        store.add("images", new JsonArray());
        JsonArray stores = new JsonArray();
        stores.add(store);
        merchant.add("stores", stores);
        call.store.list("merchants").add(merchant);
        JsonObject answer = new JsonObject();
        answer.addProperty("merchantId", String.valueOf(id));
        answer.addProperty("merchantStoeId", store.get("merchantStoeId").getAsString());
        return answer;
    }

    /** The user's merchant, and its store when storeId is not null; code 1 when not found. */
    private JsonObject[] merchant(Call call, String merchantId, String storeId) throws ApiException {
        String phone = call.user().get("phone").getAsString();
        for (JsonElement element : call.store.list("merchants")) {
            JsonObject merchant = element.getAsJsonObject();
            if (!phone.equals(merchant.get("owner").getAsString())) {
                continue;
            }
            if (storeId == null && merchant.get("merchantId").getAsString().equals(merchantId)) {
                return new JsonObject[]{merchant, null};
            }
            JsonObject store = storeId == null ? null : find(merchant.getAsJsonArray("stores"), "merchantStoeId", storeId);
            if (store != null) {
                return new JsonObject[]{merchant, store};
            }
        }
        throw new ApiException(1, "商户不存在");
    }

    /** Limits per picture type: the three grids hold several, every other type one. */
    private static int limit(int type) {
        return type == 1 || type == 14 ? 3 : type == 12 ? 2 : 1;
    }

    private Object saveResource(Call call) throws ApiException {
        JsonObject store = merchant(call, null, call.require("merchantStoeId", "缺少门店"))[1];
        int type = Integer.parseInt(call.require("imgTyp", "缺少图片类型"));
        String key = call.require("imgPath", "缺少图片");
        if (!call.store.map("uploads").has(key)) {
            throw new ApiException(1, "图片未上传");
        }
        JsonArray images = store.getAsJsonArray("images");
        int count = 0;
        for (JsonElement element : images) {
            count += element.getAsJsonObject().get("resourceType").getAsInt() == type ? 1 : 0;
        }
        if (count >= limit(type)) {
            throw new ApiException(1, "该类图片已达上限");
        }
        JsonObject image = new JsonObject();
        image.addProperty("id", String.valueOf(call.store.nextId()));
        image.addProperty("resourceType", type);
        image.addProperty("key", key);
        images.add(image);
        return image.get("id").getAsString();
    }

    private Object deleteResource(Call call) throws ApiException {
        String id = call.require("id", "缺少图片");
        String phone = call.user().get("phone").getAsString();
        for (JsonElement element : call.store.list("merchants")) {
            JsonObject merchant = element.getAsJsonObject();
            for (JsonElement s : merchant.getAsJsonArray("stores")) {
                JsonArray images = s.getAsJsonObject().getAsJsonArray("images");
                JsonObject image = find(images, "id", id);
                if (image != null && phone.equals(merchant.get("owner").getAsString())) {
                    images.remove(image);
                    return null;
                }
            }
        }
        throw new ApiException(1, "图片不存在");
    }

    /** Puts the merchant under review once its store has every picture its type needs. */
    private Object commit(Call call) throws ApiException {
        JsonObject[] found = merchant(call, null, call.require("merchantStoeId", "缺少门店"));
        JsonObject merchant = found[0];
        JsonObject rules = call.store.map("sposRequired");
        JsonArray needed = new JsonArray();
        needed.addAll(rules.getAsJsonArray(merchant.get("incomType").getAsInt() == 2 ? "corp" : "tiny"));
        if (merchant.get("stlSign").getAsInt() == 1) {
            needed.addAll(rules.getAsJsonArray("private"));
        }
        for (JsonElement type : needed) {
            if (find(found[1].getAsJsonArray("images"), "resourceType", type.getAsString()) == null) {
                throw new ApiException(1, "请上传" + call.store.map("sposPictureNames").get(type.getAsString()).getAsString());
            }
        }
        merchant.addProperty("state", 2);
        return null;
    }

    /** The user's merchants, newest first: state 3 the approved ones, any other value the rest. */
    private Object list(Call call) throws ApiException {
        String phone = call.user().get("phone").getAsString();
        boolean approved = "3".equals(call.param("state"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : call.store.list("merchants")) {
            JsonObject merchant = element.getAsJsonObject();
            if (phone.equals(merchant.get("owner").getAsString())
                    && approved == (merchant.get("state").getAsInt() == 3)) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"merchantId", "mercId", "incomType", "state", "remark",
                        "createTime", "bseLiceNm", "crpNm"}) {
                    item.add(key, merchant.get(key));
                }
                item.add("merchantStoeId", merchant.getAsJsonArray("stores").get(0).getAsJsonObject().get("merchantStoeId"));
                list.add(0, item);
            }
        }
        return list;
    }

    /** The pictures as SposDetailPic: resourceType and a url on this server. */
    private JsonArray pictures(JsonArray images) {
        JsonArray pics = new JsonArray();
        for (JsonElement element : images) {
            JsonObject pic = new JsonObject();
            pic.add("resourceType", element.getAsJsonObject().get("resourceType"));
            pic.addProperty("resourceUrl", filesUrl + element.getAsJsonObject().get("key").getAsString());
            pics.add(pic);
        }
        return pics;
    }

    private Object info(Call call) throws ApiException {
        JsonObject merchant = merchant(call, call.require("merchantId", "缺少商户"), null)[0];
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"bseLiceNm", "crpNm", "crpIdNo", "crpExpDt", "mercAdds"}) {
            detail.add(key, merchant.get(key));
        }
        JsonArray images = new JsonArray();
        for (JsonElement store : merchant.getAsJsonArray("stores")) {
            images.addAll(store.getAsJsonObject().getAsJsonArray("images"));
        }
        detail.add("images", pictures(images));
        return detail;
    }

    private Object stores(Call call) throws ApiException {
        JsonObject merchant = merchant(call, call.require("merchantId", "缺少商户"), null)[0];
        JsonArray list = new JsonArray();
        for (JsonElement element : merchant.getAsJsonArray("stores")) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"merchantStoeId", "stoeNm", "stoeAdds"}) {
                item.add(key, element.getAsJsonObject().get(key));
            }
            list.add(item);
        }
        return list;
    }

    private Object storeInfo(Call call) throws ApiException {
        JsonObject store = merchant(call, null, call.require("merchantStoeId", "缺少门店"))[1];
        JsonObject detail = store.deepCopy();
        detail.add("images", pictures(store.getAsJsonArray("images")));
        return detail;
    }

    /** The store's payment product: settlement account, the trade parameters and its terminals. */
    private Object productInfo(Call call) throws ApiException {
        JsonObject[] found = merchant(call, null, call.require("merchantStoeId", "缺少门店"));
        JsonObject detail = call.store.map("sposPayConfig").deepCopy();
        for (String key : new String[]{"stlSign", "bnkAcnm", "icrpIdNo", "crpExpDtTmp", "wcLbnkNm", "stlOac"}) {
            detail.add(key, found[0].get(key));
        }
        detail.addProperty("trmRec", Integer.parseInt(found[1].get("trmRec").getAsString()));
        detail.add("images", pictures(found[1].getAsJsonArray("images")));
        return detail;
    }
}
