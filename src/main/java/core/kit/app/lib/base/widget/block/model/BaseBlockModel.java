package core.kit.app.lib.base.widget.block.model;

import com.global.seller.center.business.dynamic.framework.model.BaseMtopModel;

/**
 * Widget model backed by one gateway API, under this name (see BaseMtopModel).
 */
public abstract class BaseBlockModel extends BaseMtopModel {
}
