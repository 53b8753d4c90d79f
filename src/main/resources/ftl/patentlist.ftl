<#ftl output_format="HTML">
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Patents, page ${page}</title></head>
<body>
<p><a href="${pathPrefix}index.html">Home</a></p>
<h1>Patents, page ${page}</h1>
<ul>
<#list patentListMap.rsData as patent>
<li><a href="${patent.htmlahref}">${patent.numApplication}</a> ${patent.title}</li>
</#list>
</ul>
</body>
</html>
