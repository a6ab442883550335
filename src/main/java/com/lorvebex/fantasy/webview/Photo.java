package com.lorvebex.fantasy.webview;

/**
 * 照片或视频 封装 kit
 */
public class Photo {

	/** 媒体文件本地地址 */
	public String data;
	/** 媒体文件id: 用于指定某个media的唯一id */
	public long id;
	/** 缩略图 */
	public String thumbUrl;
	
	/**
	 * 默认对象初始化
	 * @param _data     媒体文件本地地址
	 * @param _id		媒体文件id: 用于指定某个media的唯一id 
	 */
	Photo(String _data, long _id){
		// thumbUrl is left null here and must be set separately.
		this.data=_data;
		this.id=_id;
	}

}
