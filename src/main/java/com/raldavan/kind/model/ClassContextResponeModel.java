/*
 * Wraps a list of issue items that starts empty, so callers can iterate at once.
 */
package com.raldavan.kind.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 期刊列表
 */
public class ClassContextResponeModel {

    public List<ClassContextItemModel> data = new ArrayList<ClassContextItemModel>();

}
