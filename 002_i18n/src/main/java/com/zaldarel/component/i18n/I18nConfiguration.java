package com.zaldarel.component.i18n;

import com.zaldarel.utils.UtilXml;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Component
public class I18nConfiguration  implements ApplicationContextAware {

    private Logger logger = LoggerFactory.getLogger(getClass());

    public void loadI18nXml(ApplicationContext applicationContext) {
        try {
            // The classpath*: prefix collects matching files from every classpath root, not only
            // the first root that has them.
            String path = "classpath*:/i18n/*.xml";
            // 文件路径
            Resource[] resources = applicationContext.getResources(path);
            for (Resource resource : resources) {
                logger.info("[loadI18nXml] find i18n resource:{}", resource.getURL());
                Document document = UtilXml.readXmlDocument(resource.getURL());
                List<? extends Element> list = UtilXml.childElementList(document.getDocumentElement(), "key");
                for (Element element : list) {
                    I18nKey i18nKey = new I18nKey();
                    i18nKey.setKey(element.getAttribute("name"));
                    List<? extends Element> values = UtilXml.childElementList(element, "value");
                    for (Element value : values) {
                        // The value's name attribute has to equal Locale.toLanguageTag(), such as
                        // "zh-CN" and not "zh_CN", because I18nManager looks values up by that
                        // tag.
                        i18nKey.put(value.getAttribute("name"), value.getTextContent());
                    }
                    // A later key with the same name, in this file or another, replaces the
                    // earlier entry as a whole.
                    I18nManager.put(i18nKey);
                }
            }
        } catch (Exception e) {
            // Any read or parse failure leaves setApplicationContext, so a bad file stops the
            // loading of the files after it.
            throw new RuntimeException("", e);
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        loadI18nXml(applicationContext);
    }
}
