/*
 * A Gson deserializer that builds a NewCacheTreeNode from a JSON object. It reads id, name, tp and
 * isLeaf, copies them onto a new node, then derives a composite key from id and tp.
 */
package com.gardelia.qiaoliantong.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class NewCacheTreeNodeDeserializer implements JsonDeserializer<NewCacheTreeNode> {

    @Override
    public NewCacheTreeNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject nodeObj = json.getAsJsonObject();

        // JsonObject.get returns null for a missing key, so an absent id, name, tp or isLeaf
        // throws a NullPointerException rather than a JsonParseException.
        int id = nodeObj.get("id").getAsInt();
        String name = nodeObj.get("name").getAsString();
        int tp = nodeObj.get("tp").getAsInt();
        boolean isLeaf = nodeObj.get("isLeaf").getAsBoolean();

        NewCacheTreeNode newCacheTreeNode = new NewCacheTreeNode();
        newCacheTreeNode.setId(id);
        newCacheTreeNode.setName(name);
        newCacheTreeNode.setTp(tp);
        newCacheTreeNode.setIsLeaf(isLeaf);

        // The key joins id and tp with an underscore: id 12 and tp 3 give "12_3".
        String key = String.format("%d_%d", id, tp);
        newCacheTreeNode.setKeyId(key);

        return newCacheTreeNode;
    }
}
